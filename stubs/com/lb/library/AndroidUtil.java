// Stand-in for the maker's utility library (com.lb.library): the two activity helpers the app calls.
package com.lb.library;

import android.app.Activity;
import android.content.Intent;

public class AndroidUtil {

    private AndroidUtil() {
    }

    /** Opens the given activity from this one. */
    public static void start(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    /** Closes the activity. */
    public static void end(Activity activity) {
        activity.finish();
    }
}
