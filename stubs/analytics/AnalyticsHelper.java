// A stand-in for the analytics service: screen visits are not recorded.
package analytics;

import android.app.Activity;

public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    public static void record(Activity activity) {
    }
}
