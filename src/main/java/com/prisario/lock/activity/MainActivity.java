package com.prisario.lock.activity;

import android.os.Bundle;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.dialog.LockDialog;
import app.lock.core.AppLockManager;
import app.lock.core.LockScreenManager;
import app.lock.guide.AppPermissions;
import app.lock.guide.PermissionNotifier;
import app.lock.guide.SharedFileHelper;
import tool.app.safe.applocker.R;

/**
 * The main screen, opened by the splash (extra "show_lock": show the lock first) and by the
 * "app locker has stopped" notification (extra "show_app_locker_enable_notification").
 */
public class MainActivity extends BaseLockActivity {
    private LockDialog permissionDialog;
    /** Whether the top bar (with its ad area) is expanded; kept for the main page. */
    private boolean showingAd = true;
    /** Whether the vault's select mode is on. */
    private boolean vaultsEnabled;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Arms the in-app lock, so onResume puts the lock screen over this activity.
        if (savedInstanceState == null && getIntent().getBooleanExtra("show_lock", false)
                && LockScreenManager.hasPassword()) {
            AppLockManager.getInstance().setScreenOffLock(true);
        }
        if (getIntent().getBooleanExtra("show_app_locker_enable_notification", false)) {
            AppLockManager.getInstance().setEnabled(true);
            PermissionNotifier.cancelEnableNotification(this);
        }
        SharedFileHelper.logSharedFileCount(this, getIntent());
        return super.onPreCreate(savedInstanceState);
    }

    /**
     * Asks for the permissions the lock needs (usage access, overlay, background start) unless
     * all are granted.
     */
    public void showPermissionDialog() {
        if (AppPermissions.getInstance().hasAllPermissions()) {
            return;
        }
        permissionDialog = new LockDialog(this);
        permissionDialog.show();
    }

    public boolean isShowingAd() {
        return showingAd;
    }

    public void setShowingAd(boolean showingAd) {
        this.showingAd = showingAd;
    }

    public void setVaultsEnabled(boolean enabled) {
        this.vaultsEnabled = enabled;
    }

    public int countLockedApps() {
        return AppLockManager.getInstance().getLockedAppCount();
    }
}
