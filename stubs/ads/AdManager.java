// Stand-in for the ad library's manager. AdMob is not available: ads are off, nothing loads or
// shows, and a request to show an ad just runs what follows the ad.
package ads;

import adshow.AdStats;
import adshow.ExitAdOptions;
import android.app.Activity;
import android.content.Context;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private boolean externalLaunch;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfig config) {
    }

    public boolean isAdEnabled() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public boolean isExternalLaunch() {
        return externalLaunch;
    }

    public void setExternalLaunch(boolean externalLaunch) {
        this.externalLaunch = externalLaunch;
    }

    public void loadAds(String... adTypes) {
    }

    public void enableTestMode() {
    }

    /** No ad is shown: the follow-up runs at once. */
    public void showInterstitial(String adType, ExitAdOptions options) {
        options.runOnClosed();
    }

    /** No ad is shown: the follow-up runs at once. */
    public void showInterstitial(String adType, AdStats stats) {
        stats.runOnClosed();
    }

    /** No ad is ready, so nothing is shown and the listener hears nothing. */
    public void show(Activity activity, AdActivityListener listener) {
    }
}
