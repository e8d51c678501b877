package util;

import android.app.Activity;

import tool.app.safe.applocker.R;

/**
 * Tells the user that an action is not available in the browser's current state.
 */
public final class SecretModeUtils {

    private SecretModeUtils() {
    }

    public static void showUnavailable(Activity activity) {
        ToastUtils.show(activity, R.string.secret_mode_unavailable);
    }
}
