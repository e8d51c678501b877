// Stand-in for the ad library's filter deciding whether an interstitial may show over an activity.
package adfilter;

import android.app.Activity;

public interface InterstitialPredicate {

    boolean canShow(Activity activity);
}
