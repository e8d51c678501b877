// Stand-in for the ad library's filter that keeps ads off an activity.
package adblock;

import android.app.Activity;

public interface AdBlocker {
    boolean isBlocked(Activity activity);
}
