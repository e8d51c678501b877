// Stand-in for the ad library's manager. AdMob is not available: nothing loads or shows, and a
// request to show an ad just runs what follows the ad. At init it counts the launch in the app's
// ad state and reads the remote ad config through the app's RequestConfigTask from the URL that
// the setting "applocker.adconfig.url" (a system property) names, such as a file on this machine;
// a config that enables official ads turns the callers' ad path on.
package ads;

import adconfig.RequestConfigTask;
import adshow.AdStats;
import adshow.ExitAdOptions;
import android.app.Activity;
import android.content.Context;

import app.ads.AdState;
import executor.BackgroundExecutor;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static final String CONFIG_URL_SETTING = "applocker.adconfig.url";

    private final AdsSettings settings = new AdsSettings();

    private boolean externalLaunch;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfig config) {
        AdState.onLaunch(context);
        BackgroundExecutor.execute(new RequestConfigTask(System.getProperty(CONFIG_URL_SETTING),
                (manager, adsSettings) -> adsSettings.setOfficialAdsEnabled(true)));
    }

    public AdsSettings getSettings() {
        return settings;
    }

    public boolean isAdEnabled() {
        return settings.isOfficialAdsEnabled();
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
