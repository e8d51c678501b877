package listener;

import android.view.ViewGroup;

/**
 * Lets the host put a banner into the lock view.
 */
public interface OnBannerListener {

    void addBannerAd(ViewGroup group);
}
