/*
 * Holds one shared static list of views, adding each view only once (compared with equals) and
 * removing it on untrack; callers can also read the public list directly.
 */
package app.ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewTracker {

    public static final List<View> views = new ArrayList<>();

    public static void track(View view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public static void untrack(View view) {
        views.remove(view);
    }
}
