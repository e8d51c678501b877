package app.config;

import app.lock.core.AppLockManager;
import app.lock.guide.AppLockPreferences;

/**
 * Loads the saved lock settings into the lock manager when the lock service starts.
 */
public class LockSettingsManager {
    private static final LockSettingsManager INSTANCE = new LockSettingsManager();

    public static LockSettingsManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        AppLockManager.getInstance().setLockDelay(AppLockPreferences.getInstance().getCustomTimes());
    }
}
