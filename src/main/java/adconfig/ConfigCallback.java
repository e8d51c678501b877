/*
 * Receives the ad manager and its settings once the ad configuration is ready.
 */
package adconfig;

import ads.AdManager;
import ads.AdsSettings;

public interface ConfigCallback {
    void onConfigReady(AdManager configManager, AdsSettings adConfig);
}
