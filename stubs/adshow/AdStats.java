// Stand-in for the ad library's per-feature interstitial request; only the follow-up action
// matters, as no ad shows.
package adshow;

import android.app.Activity;

public class AdStats {

    private final Activity activity;
    private final String tag;
    private int frequency;
    private Runnable onClosed;

    /** Starts a new ad session: nothing is counted here, as no ad shows. */
    public static void resetSession() {
    }

    public AdStats(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public AdStats setFrequency(int frequency) {
        this.frequency = frequency;
        return this;
    }

    public AdStats setOnClosed(Runnable onClosed) {
        this.onClosed = onClosed;
        return this;
    }

    public void runOnClosed() {
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
