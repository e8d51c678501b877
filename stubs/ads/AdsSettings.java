// Stand-in for the ad library's settings: whether the maker's own ("official") ads are on, kept
// in the app's ad state. With them on, callers take their ad path; still no ad is shown.
package ads;

import app.ads.AdState;

public class AdsSettings {

    public void setOfficialAdsEnabled(boolean enabled) {
        AdState.setEnabled(enabled);
    }

    public boolean isOfficialAdsEnabled() {
        return AdState.isEnabled();
    }
}
