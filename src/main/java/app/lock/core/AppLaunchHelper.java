/*
 * Static helpers that connect the app's screens to the ad stack. initAdsForStartup picks ad
 * options from the app variant, initializes the SDK and AdManager, and starts loading the banner,
 * feature-interstitial and native units. initAds shows a consent dialog first, then either loads
 * the same units or exits the app. showExitAd and showFeatureAd show interstitials when ads are
 * enabled and otherwise run the callback directly. handleViewIntent sets AdManager's
 * external-launch flag and showExitAd clears it.
 */
package app.lock.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ads.AdConfig;
import ads.AdManager;

import adfilter.InterstitialPredicate;

import adsdk.AdSdk;
import adsdk.AdSdkOptions;

import adshow.AdStats;
import adshow.ExitAdOptions;

import app.appwall.ActivityPredicate;

import consent.ConsentCallback;
import consent.ConsentDialog;
import consent.DialogFactory2;

import app.lock.guide.AppVariant;

import policy.AdPolicyHolder;

import util.AppContext;
import util.Logger;

public class AppLaunchHelper {

    /**
     * Sets the external-launch flag only for a VIEW intent. A null intent or any other action
     * leaves the flag unchanged, and a flag that is already set is left as it is.
     */
    public static void handleViewIntent(Intent intent) {
        if (intent != null && "android.intent.action.VIEW".equals(intent.getAction())) {
            if (AdManager.getInstance().isExternalLaunch()) {
                return;
            }
            AdManager.getInstance().setExternalLaunch(true);
        }
    }

    /**
     * When ads are disabled, onClosed runs at once on the calling thread. Otherwise onClosed goes
     * into the exit interstitial's options, and the external-launch flag is cleared right after
     * the show request.
     */
    public static void showExitAd(Activity activity, Runnable onClosed) {
        if (AdManager.getInstance().isAdEnabled()) {
            int appVariant = AppVariant.getAppVariant(activity);
            // Variants 1 and 2 show the native layout, every other variant the banner
            boolean showBanner = appVariant != 1 && appVariant != 2;
            boolean showNative = appVariant == 1 || appVariant == 2;
            ExitAdOptions exitAdStats = new ExitAdOptions(activity)
                    .setShowBanner(showBanner)
                    .setShowNative(showNative)
                    .setCancelable(false)
                    .setFullScreen(true)
                    .setOnClosed(onClosed);
            AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", exitAdStats);
            AdManager.getInstance().setExternalLaunch(false);
        } else {
            onClosed.run();
        }
    }

    /**
     * Works like showExitAd for the feature interstitial, but uses AdStats tagged "tools" with a
     * frequency of 5. It never touches the external-launch flag.
     */
    public static void showFeatureAd(Activity activity, Runnable onClosed) {
        if (AdManager.getInstance().isAdEnabled()) {
            AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES",
                    new AdStats(activity, "tools").setFrequency(5).setOnClosed(onClosed));
        } else {
            onClosed.run();
        }
    }

    public static void initAds(Activity activity) {
        ConsentDialog.show(activity, new DialogFactory2()
                .setCheckRequired(true)
                .setCallback(new ConsentCallback() {
                    @Override
                    public void onResult(int result) {
                        // Result 0 loads the banner, feature-interstitial and native units if ads
                        // are enabled, and result 1 exits the app. Any other result does nothing.
                        if (result == 0) {
                            if (AdManager.getInstance().isAdEnabled()) {
                                AdManager.getInstance().loadAds("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
                            }
                        } else if (result == 1) {
                            AppContext.getInstance().exit();
                        }
                    }
                }));
    }

    public static void initAdsForStartup(Context context) {
        int appVariant = AppVariant.getAppVariant(context);
        // Variants 0 and 1 enable the exit ad and the banner and native ad types
        boolean enableExit = appVariant == 0 || appVariant == 1;
        boolean showBanner = appVariant == 0 || appVariant == 1;
        boolean showNative = appVariant == 0 || appVariant == 1;

        // The SDK is initialized before AdManager receives its config, and loadAds runs only after
        // both initializations.
        AdSdk.getInstance().init(context, new AdSdkOptions()
                .setDebugMode(false)
                .setAutoLoad(true));

        AdConfig config = new AdConfig()
                .setExitAdEnabled(enableExit)
                .setAdTypeEnabled(1, showBanner)
                .setAdTypeEnabled(6, false)
                .setAdTypeEnabled(4, showNative)
                .setAdTypeEnabled(2, true)
                .setActivityPredicate(new ActivityPredicate() {
                    @Override
                    public boolean checkActivity(Activity activity) {
                        // Both predicates fetch the policy from AdPolicyHolder on every check, so
                        // a policy replaced after startup still applies.
                        return AdPolicyHolder.getInstance().getPolicy().isActivityAllowed(activity);
                    }
                })
                .setInterstitialPredicate(new InterstitialPredicate() {
                    @Override
                    public boolean canShow(Activity activity) {
                        return AdPolicyHolder.getInstance().getPolicy().isInterstitialAllowed(activity);
                    }
                });
        AdManager.getInstance().init(context, config);

        AdManager.getInstance().loadAds("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
        if (Logger.DEBUG) {
            AdManager.getInstance().enableTestMode();
        }
    }
}
