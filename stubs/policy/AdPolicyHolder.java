// Stand-in for the ad library's placement policy. With ads off, no activity takes an ad.
package policy;

import android.app.Activity;

public class AdPolicyHolder {

    private static final AdPolicyHolder INSTANCE = new AdPolicyHolder();

    private final Policy policy = new Policy();

    private AdPolicyHolder() {
    }

    public static AdPolicyHolder getInstance() {
        return INSTANCE;
    }

    public Policy getPolicy() {
        return policy;
    }

    public static class Policy {

        public boolean isActivityAllowed(Activity activity) {
            return false;
        }

        public boolean isInterstitialAllowed(Activity activity) {
            return false;
        }
    }
}
