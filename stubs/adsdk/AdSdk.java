// Stand-in for the ad SDK entry point: initialising it does nothing (no ad network here).
package adsdk;

import android.content.Context;

public class AdSdk {

    private static final AdSdk INSTANCE = new AdSdk();

    private AdSdk() {
    }

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdSdkOptions options) {
    }
}
