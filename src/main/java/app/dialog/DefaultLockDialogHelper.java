/*
 * Swaps in an AccessibilityPermissionStep as the lock view of this LockDialog, built from the same
 * BaseLockActivity that the constructor hands to LockDialog.
 */
package app.dialog;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.lock.guide.AccessibilityPermissionStep;
import app.lock.guide.PermissionDialog;

public class DefaultLockDialogHelper extends LockDialog {
    public DefaultLockDialogHelper(BaseLockActivity baseLockActivity) {
        super(baseLockActivity);
    }

    @Override
    protected PermissionDialog createLockView(BaseLockActivity baseLockActivity) {
        return new AccessibilityPermissionStep(baseLockActivity);
    }
}
