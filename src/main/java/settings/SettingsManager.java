package settings;

/**
 * Told when the lock password changes. The password itself is kept by AppLockPreferences; no other
 * store holds a copy here, so there is nothing to update.
 */
public class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public void onPatternPasswordChanged(String password) {
    }

    public void onNumberPasswordChanged(String password) {
    }
}
