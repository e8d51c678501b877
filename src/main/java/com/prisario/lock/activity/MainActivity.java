package com.prisario.lock.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.dialog.LockDialog;
import app.dialog.LockDialogFragment;
import app.fragment.MainFragment;
import app.fragment.ThemeFragment;
import app.lock.core.AppLaunchHelper;
import app.lock.core.AppLockManager;
import app.lock.core.LockScreenManager;
import app.lock.core.StartupDialogController;
import app.lock.guide.AppDialogs;
import app.lock.guide.AppPermissions;
import app.lock.guide.PermissionNotifier;
import app.lock.guide.SharedFileHelper;
import task.ActivityTask;
import task.DelayedTaskHelper;
import tool.app.safe.applocker.R;

/**
 * The main screen, opened by the splash (extra "show_lock": show the lock first) and by the
 * "app locker has stopped" notification (extra "show_app_locker_enable_notification").
 * It hosts MainFragment (the app lists) and, in its second tab, ThemeFragment (the lock-screen
 * themes), runs the start-up dialogs and opens the settings.
 */
public class MainActivity extends BaseLockActivity implements View.OnClickListener {
    private static final String MAIN_FRAGMENT_TAG = "MainFragment";
    private static final String THEME_FRAGMENT_TAG = "ThemeFragment";

    private LockDialog permissionDialog;
    private StartupDialogController startupDialogController;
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

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        findViewById(R.id.main_setting).setOnClickListener(this);
        findViewById(R.id.main_tab_home).setOnClickListener(this);
        findViewById(R.id.main_tab_theme).setOnClickListener(this);
        findViewById(R.id.main_tab_home).setSelected(true);
        if (getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new MainFragment(), MAIN_FRAGMENT_TAG)
                    .commitNow();
        }
        startupDialogController = new StartupDialogController(this, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (v.getId() == R.id.main_tab_home || v.getId() == R.id.main_tab_theme) {
            showTab(v.getId() == R.id.main_tab_theme);
        }
    }

    /** The start-up dialogs wait while the lock screen is over this screen: each return checks again. */
    @Override
    protected void onResume() {
        super.onResume();
        if (startupDialogController != null) {
            startupDialogController.checkDialogs();
        }
    }

    /** Back leaves the app once the exit ad has closed. */
    @Override
    public void onBackPressed() {
        AppLaunchHelper.showExitAd(this, () -> super.onBackPressed());
    }

    /** Shows the app lists or the themes; the theme page is made when first shown. */
    private void showTab(boolean themes) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment themeFragment = manager.findFragmentByTag(THEME_FRAGMENT_TAG);
        FragmentTransaction transaction = manager.beginTransaction();
        if (themeFragment == null) {
            themeFragment = new ThemeFragment();
            transaction.add(R.id.fragment_container, themeFragment, THEME_FRAGMENT_TAG);
        }
        Fragment shown = themes ? themeFragment : manager.findFragmentByTag(MAIN_FRAGMENT_TAG);
        Fragment hidden = themes ? manager.findFragmentByTag(MAIN_FRAGMENT_TAG) : themeFragment;
        transaction.show(shown).hide(hidden).commitNow();
        findViewById(R.id.main_tab_home).setSelected(!themes);
        findViewById(R.id.main_tab_theme).setSelected(themes);
    }

    /**
     * Asks for the permissions the lock needs (usage access, overlay, background start) unless
     * all are granted.
     */
    public void showPermissionDialog() {
        if (AppPermissions.getInstance().hasAllPermissions()) {
            return;
        }
        if (AppDialogs.isSecondVariant) {
            LockDialogFragment.showDialog(this);
        } else {
            permissionDialog = new LockDialog(this);
            permissionDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (startupDialogController != null) {
            startupDialogController.onActivityResult(requestCode, resultCode, data);
        }
        // The permission screens (usage access 100, overlay 4001/102, accessibility 101,
        // auto-start 4000): refresh the dialog, then finish the lock that waited for them.
        if (requestCode == 100 || requestCode == 4001 || requestCode == 101 || requestCode == 102 || requestCode == 4000) {
            AppLockManager.getInstance().setScreenOffLock(false);
            DelayedTaskHelper.postDelayed("MainActivityPermissions", new ActivityTask<MainActivity, Object>(this, null) {
                @Override
                public void run(MainActivity activity, Object param) {
                    activity.onPermissionsReturned();
                }
            }, 1500L);
        }
    }

    private void onPermissionsReturned() {
        if (permissionDialog != null) {
            permissionDialog.reset();
        }
        Fragment dialog = LockDialogFragment.findDialog(this);
        if (dialog instanceof LockDialogFragment) {
            ((LockDialogFragment) dialog).reset();
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).refreshCurrentPage();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (startupDialogController != null) {
            startupDialogController.onConfigurationChanged(newConfig);
        }
        if (permissionDialog != null) {
            permissionDialog.resize();
        }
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
