package helper;

import com.prisario.gallery.base.BaseActivity;

import manager.ImageOperations;
import privacy.PrivacyLauncher;

/**
 * Opens a screen of the vault behind the password when the vault asks for it each time: the
 * screen opens with the lock screen over it.
 */
public final class LockGuard {

    private LockGuard() {
    }

    public static void runUnlocked(BaseActivity activity, Runnable action) {
        action.run();
        if (SettingsManager.getInstance().isLockRequired() && ImageOperations.isPrivacyReady()) {
            PrivacyLauncher.launch(activity);
        }
    }
}
