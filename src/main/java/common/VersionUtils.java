package common;

import android.os.Build;

/**
 * Android version checks.
 */
public class VersionUtils {

    /** Android 7.0 (API 24) or later: file URIs must be shared as content URIs. */
    public static boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
