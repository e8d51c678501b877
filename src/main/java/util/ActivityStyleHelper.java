package util;

import android.app.Activity;

/** The common window style of the app's screens: content drawn under a transparent status bar. */
public class ActivityStyleHelper {

    public static void apply(Activity activity) {
        StatusBarUtils.setWindowTransparent(activity.getWindow());
    }
}
