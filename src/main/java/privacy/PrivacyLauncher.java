package privacy;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.LockActivity;

/**
 * Locks the private gallery again: shows the lock screen over the given screen.
 */
public final class PrivacyLauncher {

    private PrivacyLauncher() {
    }

    public static void launch(BaseActivity activity) {
        LockActivity.start(activity);
    }
}
