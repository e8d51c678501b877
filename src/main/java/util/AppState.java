package util;

import android.os.SystemClock;

/**
 * Guards against repeated taps: a click is allowed only when the previous allowed one is more
 * than half a second old.
 */
public class AppState {
    private static final long MIN_INTERVAL = 500L;

    private static long lastClickTime;

    public static boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
