package nightmode;

/**
 * The browser's secret (incognito, "traceless") mode: whether new tabs open as secret tabs.
 * Held in memory only, so every start begins in normal mode.
 */
public class NightModeManager {
    private static final NightModeManager INSTANCE = new NightModeManager();

    private volatile boolean enabled;

    public static NightModeManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The mode as a tab records it: 1 secret, 0 normal (see CustomWebView.getMode()). */
    public int getMode() {
        return enabled ? 1 : 0;
    }
}
