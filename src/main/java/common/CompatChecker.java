package common;

import android.os.Build;

/**
 * Device and OS checks.
 */
public class CompatChecker {

    /** Whether the device runs Xiaomi's MIUI. */
    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether the OS offers the features the enhanced key views use (Android 5+). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Whether usage access must be checked: the permission exists from Android 5. */
    public static boolean needsPermissionCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
