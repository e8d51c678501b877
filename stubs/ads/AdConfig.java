// Stand-in for the ad library's configuration builder: it keeps the settings; no ad uses them.
package ads;

import adfilter.InterstitialPredicate;
import android.util.SparseBooleanArray;
import app.appwall.ActivityPredicate;

public class AdConfig {

    private boolean exitAdEnabled;
    private final SparseBooleanArray adTypes = new SparseBooleanArray();
    private ActivityPredicate activityPredicate;
    private InterstitialPredicate interstitialPredicate;

    public AdConfig setExitAdEnabled(boolean enabled) {
        exitAdEnabled = enabled;
        return this;
    }

    public AdConfig setAdTypeEnabled(int type, boolean enabled) {
        adTypes.put(type, enabled);
        return this;
    }

    public AdConfig setActivityPredicate(ActivityPredicate predicate) {
        activityPredicate = predicate;
        return this;
    }

    public AdConfig setInterstitialPredicate(InterstitialPredicate predicate) {
        interstitialPredicate = predicate;
        return this;
    }
}
