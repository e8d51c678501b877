package adconfig;

import ads.AdsManager;
import ads.AdsSettings;

public interface ConfigCallback {
    /**
     * RequestConfigTask calls this only when the loaded config enables official ads.
     */
    void onConfigReady(AdsManager configManager, AdsSettings adConfig);
}
