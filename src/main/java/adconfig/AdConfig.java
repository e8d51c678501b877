package adconfig;

/**
 * The remote ad config: whether the maker's own ("official") ads are on.
 */
public class AdConfig {

    private boolean enableOfficialAds;

    public boolean isEnableOfficialAds() {
        return enableOfficialAds;
    }

    public void setEnableOfficialAds(boolean enableOfficialAds) {
        this.enableOfficialAds = enableOfficialAds;
    }

    @Override
    public String toString() {
        return "AdConfig{enableOfficialAds=" + enableOfficialAds + "}";
    }
}
