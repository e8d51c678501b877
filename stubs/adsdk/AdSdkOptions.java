// Stand-in for the ad SDK's start options (kept, not used: no ad network here).
package adsdk;

public class AdSdkOptions {

    private boolean debugMode;
    private boolean autoLoad;

    public AdSdkOptions setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public AdSdkOptions setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        return this;
    }
}
