/*
 * Decides which single startup dialog MainActivity shows, using canShowDialogs as a one-shot gate.
 * The first dialog to open closes the gate, and finishFlow initialises ads only if no dialog took
 * it; each dialog instead initialises ads from its dismiss listener. The flow starts in the
 * constructor: a setup dialog when permissions are missing and apps are locked, otherwise the
 * launch counter, then the intruder tip and the guide dialog.
 */
package app.lock.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import app.dialog.AnonymousAccessDialog;
import app.dialog.IntruderCameraDialog;
import app.dialog.LockDialog;
import app.dialog.LockDialogFragment;

import app.lock.guide.AppDialogs;
import app.lock.guide.AppHelper;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.AppPermissions;

import task.DelayedTaskHelper;

import task.ActivityTask;

public class StartupDialogController {

    private boolean canShowDialogs;
    private LockDialog lockSetupDialog;
    private AnonymousAccessDialog guideDialog;

    private final MainActivity activity;
    private final Bundle savedState;

    /**
     * The constructor starts the dialog flow, so the activity must be able to show dialogs when
     * this object is built.
     */
    public StartupDialogController(MainActivity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
        this.canShowDialogs = true;
        showStartupDialogs();
    }

    private void dismissLockSetupDialog() {
        lockSetupDialog.reset();
    }

    /**
     * Counts only fresh launches with all permissions granted; savedState is non-null after
     * recreation. A stored count of 1 becomes 2 and shows the security question dialog, while
     * later launches, counting 3 and up, show nothing here. checkDialogs still runs afterwards and
     * finds the gate closed.
     */
    private void checkAppLockerOpenCount() {
        if (savedState == null && AppPermissions.getInstance().hasAllPermissions()) {
            int count = AppLockPreferences.getInstance().getInt("open_app_locker_count", 0) + 1;
            AppLockPreferences.getInstance().putInt("open_app_locker_count", count);
            if (count == 2) {
                canShowDialogs = false;
                AppDialogs.showSecurityQuestionDialog(activity, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppLaunchHelper.initAds(activity);
                    }
                });
            }
        }
        checkDialogs();
    }

    /**
     * When the gate is already closed, the pending count is cleared so the guide is not shown
     * later; the count is also cleared when the dialog is dismissed.
     */
    private void showGuideDialog() {
        if (AppLockPreferences.getInstance().getAnonymousAccessNewCount() != 0) {
            if (canShowDialogs) {
                if (guideDialog == null || !guideDialog.isShowing()) {
                    canShowDialogs = false;
                    guideDialog = new AnonymousAccessDialog(activity);
                    guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AppLaunchHelper.initAds(activity);
                            AppLockPreferences.getInstance().setAnonymousAccessNewCount(0);
                        }
                    });
                    guideDialog.show();
                }
            } else {
                AppLockPreferences.getInstance().setAnonymousAccessNewCount(0);
            }
        }
    }

    /**
     * An empty tip package returns without clearing the enabled flag. A closed gate clears only
     * the package and leaves the flag set.
     */
    private void showPasswordReminder() {
        if (AppLockPreferences.getInstance().isIntruderCameraTipEnabled()) {
            if (canShowDialogs) {
                String pkg = AppLockPreferences.getInstance().getIntruderCameraTipPackage();
                if (TextUtils.isEmpty(pkg)) {
                    return;
                }
                AppLockPreferences.getInstance().setIntruderCameraTipEnabled(false);
                canShowDialogs = false;
                IntruderCameraDialog dialog = new IntruderCameraDialog(activity);
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppLaunchHelper.initAds(activity);
                    }
                });
                dialog.bind(AppHelper.createAppItem(activity, pkg));
                dialog.show();
            } else {
                AppLockPreferences.getInstance().setIntruderCameraTipPackage("");
            }
        }
    }

    /**
     * Both resets run 1500 ms later and share one task key.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lockSetupDialog != null) {
            DelayedTaskHelper.postDelayed("MainPermissionDialogPermissions", () -> dismissLockSetupDialog(), 1500L);
        }
        Fragment fragment = LockDialogFragment.findDialog(activity);
        if (fragment instanceof LockDialogFragment) {
            DelayedTaskHelper.postDelayed("MainPermissionDialogPermissions", new ActivityTask<BaseLockActivity, Fragment>(activity, fragment) {
                @Override
                public void run(BaseLockActivity activity2, Fragment fragment2) {
                    ((LockDialogFragment) fragment2).reset();
                }
            }, 1500L);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (lockSetupDialog != null) {
            lockSetupDialog.resize();
        }
    }

    /**
     * Nothing is shown while the lock watcher's lock-myself flag is on. The tip is checked before
     * the guide, so it takes the gate first.
     */
    public void checkDialogs() {
        if (AppLockManager.getInstance().isMonitoring()) {
            return;
        }
        showPasswordReminder();
        showGuideDialog();
        finishFlow();
    }

    /**
     * With permissions missing and at least one locked app, the setup dialog is shown in one of
     * two variants and the launch counter is left untouched.
     */
    public void showStartupDialogs() {
        if (!AppPermissions.getInstance().hasAllPermissions() && AppLockManager.getInstance().getLockedAppCount() != 0) {
            canShowDialogs = false;
            if (AppDialogs.isSecondVariant) {
                LockDialogFragment.showDialog(activity);
            } else {
                lockSetupDialog = new LockDialog(activity);
                lockSetupDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppLaunchHelper.initAds(activity);
                    }
                });
                lockSetupDialog.show();
            }
            return;
        }
        checkAppLockerOpenCount();
    }

    public void finishFlow() {
        if (canShowDialogs) {
            canShowDialogs = false;
            AppLaunchHelper.initAds(activity);
        }
    }

}
