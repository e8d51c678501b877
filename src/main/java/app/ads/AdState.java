/*
 * Keeps process-wide ad state in static fields: on/off flags, session counters, keyed switch and
 * int tables, and two pluggable hooks that fall back to do-nothing defaults. At launch, onLaunch
 * clears the session counters, turns the one-shot show-pending flag in AdPrefs into the shown
 * flag, resets AdStats and bumps the stored launch count. markPendingReset does only the counter
 * part and leaves the rest to a later applyPendingReset, which runs it at most once. scheduleReset
 * and cancelScheduledReset manage one delayed resetTask on the main handler, and timerScheduled
 * keeps at most one of them queued.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.android.gms.ads.AdRequest;

import adblock.AdBlocker;
import app.appwall.ActivityPredicate;
import adprefs.AdPrefs;
import adshow.AdStats;

import util.AppContext;
import util.ToastUtils;
import util.Logger;
import common.HashUtils;
import util.MainHandler;

public class AdState {

    /**
     * Session counters that resetState zeroes; only incrementRequests, incrementClickCount and
     * addImpressions change them.
     */
    private static int clickCount;
    private static int requestCount;
    private static int impressionTotal;

    private static boolean enabled;
    private static boolean defaultsEnabled = true;
    private static boolean trackingEnabled = true;

    private static boolean paused;
    private static boolean shown;
    private static boolean debugAllowed = false;
    private static boolean loaded;
    private static boolean rewarded;
    private static boolean testDeviceMode;
    private static boolean interstitialShowing;
    private static boolean pendingReset;
    private static boolean timerScheduled;

    /**
     * Incremented and decremented with no floor, so unbalanced calls can take it below zero;
     * resetState puts it back to 0.
     */
    private static int activeCount;
    /**
     * Delay before resetTask runs once scheduleReset posts it; it is assigned only here, so it
     * stays 4000 ms.
     */
    private static long delayMillis = 4000L;
    /**
     * Returned by getTimeout; it is 40000 ms until setTimeout replaces it.
     */
    private static long timeoutMillis = 40000L;

    /**
     * Null until set; getAdBlocker and getInterceptor lazily fill these with defaults that always
     * answer false, so setting null later brings the default back on the next get.
     */
    private static AdBlocker adBlocker;
    private static ActivityPredicate interceptor;

    /**
     * putAll calls merge into these tables, overwriting matching keys and keeping the rest;
     * resetState clears only counters. The 5 is an initial capacity, not a limit.
     */
    private static final SparseBooleanArray switchStates = new SparseBooleanArray(5);
    private static final SparseBooleanArray switchDefaults = new SparseBooleanArray(5);
    private static final SparseIntArray intValues = new SparseIntArray(5);
    private static final SparseIntArray counters = new SparseIntArray(5);

    public static void incrementRequests() {
        requestCount++;
    }

    /**
     * Clears per-session data only: paused, the counters, activeCount and defaultsEnabled go back
     * to their start values, while switches, int values, shown and enabled keep theirs.
     */
    private static void resetState() {
        setPaused(false);
        clickCount = 0;
        requestCount = 0;
        impressionTotal = 0;
        counters.clear();
        defaultsEnabled = true;
        activeCount = 0;
    }

    public static void onLaunch(Context ctx) {
        resetState();
        // Cleared after resetState so that applyPendingReset cannot repeat work for a reset queued
        // by markPendingReset, since this launch already does that work.
        pendingReset = false;
        // The pending flag is read and then cleared, so a show requested for the next launch is
        // granted to only one launch.
        if (AdPrefs.isShowPending()) {
            AdPrefs.setShowPending(false);
            setShown(true);
        } else {
            setShown(false);
        }
        AdStats.resetSession();
        // Read-modify-write of the stored count: a stored 3 becomes 4.
        AdPrefs.setLaunchCount(AdPrefs.getLaunchCount() + 1);
    }

    public static void markPendingReset() {
        resetState();
        // Set after resetState; the show decision, the AdStats reset and the launch count wait for
        // applyPendingReset.
        pendingReset = true;
    }

    public static void scheduleReset() {
        // Repeated calls while a task is queued post nothing more; the flag clears when resetTask
        // runs or when the schedule is cancelled.
        if (!timerScheduled) {
            timerScheduled = true;
            MainHandler.getInstance().postDelayed(resetTask, delayMillis);
        }
    }

    public static void setEnabled(boolean enabled_) {
        enabled = enabled_;
    }

    public static void setTrackingEnabled(boolean flag) {
        trackingEnabled = flag;
    }

    public static void setAdBlocker(AdBlocker blocker) {
        adBlocker = blocker;
    }

    public static void setInterstitialShowing(boolean showing) {
        interstitialShowing = showing;
    }

    public static void setTimeout(long ms) {
        timeoutMillis = ms;
    }

    public static void setDefaultsEnabled(boolean flag) {
        defaultsEnabled = flag;
    }

    public static void putSwitch(int index, boolean val) {
        switchStates.put(index, val);
    }

    /**
     * Copies entries one at a time into the live table; a null arr throws NullPointerException.
     */
    public static void putAllSwitches(SparseBooleanArray arr) {
        for (int i = 0; i < arr.size(); i++) {
            switchStates.put(arr.keyAt(i), arr.valueAt(i));
        }
    }

    public static void putAllSwitchDefaults(SparseBooleanArray arr) {
        for (int i = 0; i < arr.size(); i++) {
            switchDefaults.put(arr.keyAt(i), arr.valueAt(i));
        }
    }

    public static void putAllIntValues(SparseIntArray arr) {
        for (int i = 0; i < arr.size(); i++) {
            intValues.put(arr.keyAt(i), arr.valueAt(i));
        }
    }

    public static void setPaused(boolean paused_) {
        paused = paused_;
    }

    public static void setShown(boolean shown_) {
        shown = shown_;
    }

    public static void setDebugAllowed(boolean allowed) {
        debugAllowed = allowed;
    }

    public static void setInterceptor(ActivityPredicate pred) {
        interceptor = pred;
    }

    public static void setLoaded(boolean loaded_) {
        loaded = loaded_;
    }

    public static void setTestDeviceMode(boolean testMode) {
        testDeviceMode = testMode;
    }

    public static void addImpressions(int count) {
        impressionTotal += count;
    }

    public static void cancelScheduledReset() {
        // Removes the queued resetTask only when one is marked scheduled, so calling this with
        // nothing queued does nothing.
        if (timerScheduled) {
            timerScheduled = false;
            MainHandler.getInstance().removeCallbacks(resetTask);
        }
    }

    public static void applyPendingReset() {
        // Acts only after markPendingReset, and only once per mark, because the flag is cleared
        // first; onLaunch also clears it.
        if (pendingReset) {
            pendingReset = false;
            if (AdPrefs.isShowPending()) {
                AdPrefs.setShowPending(false);
                setShown(true);
            } else {
                setShown(false);
            }
            AdStats.resetSession();
            AdPrefs.setLaunchCount(AdPrefs.getLaunchCount() + 1);
        }
    }

    /**
     * Returns a request from a bare builder; when the debug flag or test-device mode is on, a
     * toast is shown first through the application context.
     */
    public static AdRequest buildAdRequest() {
        AdRequest.Builder reqBuilder = new AdRequest.Builder();
        if (Logger.DEBUG || testDeviceMode) {
            ToastUtils.show(AppContext.getInstance().getContext(), "请求携带测试设备号");
        }
        return reqBuilder.build();
    }

    /**
     * Reads the ANDROID_ID secure setting, hashes it with HashUtils and upper-cases the result. A
     * null id, or any exception, which is logged under the tag RequestBuilder, yields an empty
     * string.
     */
    public static String getHashedDeviceId(Context ctx) {
        try {
            String androidId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
            if (androidId != null) {
                return HashUtils.hash(androidId).toUpperCase();
            }
        } catch (Exception e) {
            Logger.error("RequestBuilder", e);
        }
        return "";
    }

    public static AdBlocker getAdBlocker() {
        if (adBlocker == null) {
            adBlocker = new AdBlocker() {
                @Override
                public boolean isBlocked(Activity activity) {
                    return false;
                }
            };
        }
        return adBlocker;
    }

    public static long getTimeout() {
        return timeoutMillis;
    }

    public static boolean getSwitch(int index, boolean defaultVal) {
        // Index 6 reads false whenever debugAllowed is off, whatever was stored; every other index
        // returns its stored value or defaultVal.
        if (index == 6 && !debugAllowed) {
            return false;
        }
        return switchStates.get(index, defaultVal);
    }

    public static boolean getSwitchDefault(int index, boolean defaultVal) {
        return switchDefaults.get(index, defaultVal);
    }

    public static int getIntValue(int key, int defaultVal) {
        return intValues.get(key, defaultVal);
    }

    public static int getCounter(int index, int defaultVal) {
        return counters.get(index, defaultVal);
    }

    public static ActivityPredicate getInterceptor() {
        if (interceptor == null) {
            interceptor = new ActivityPredicate() {
                @Override
                public boolean checkActivity(Activity activity) {
                    return false;
                }
            };
        }
        return interceptor;
    }

    public static void incrementCounter(int index) {
        // A missing index counts from 0, so the first call stores 1.
        counters.put(index, counters.get(index, 0) + 1);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isInterstitialShowing() {
        return interstitialShowing;
    }

    public static boolean isDefaultsEnabled() {
        return defaultsEnabled;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static boolean isShown() {
        return shown;
    }

    public static boolean isDebugAllowed() {
        return debugAllowed;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isRewarded() {
        return rewarded;
    }

    public static boolean isTestDeviceMode() {
        return testDeviceMode;
    }

    public static void incrementClickCount() {
        clickCount++;
    }

    public static void decrementActiveCount() {
        activeCount--;
    }

    public static void incrementActiveCount() {
        activeCount++;
    }

    /**
     * Static initializers finish before any method can be called, so resetTask is set even though
     * it is declared last. When it runs, it clears timerScheduled so scheduleReset can post again,
     * and it clears the timer-pending flag in AdPrefs.
     */
    private static Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            timerScheduled = false;
            AdPrefs.setTimerPending(false);
        }
    };
}
