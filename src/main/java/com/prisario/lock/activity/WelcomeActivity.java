/*
 * Splash screen that sends the user either to initial password setup or to the main screen, then
 * ends itself. onPreCreate enters the app at once, skipping the layout, when isCutoutHandled
 * already returns true and no privacy prompt is pending. Otherwise onInitView makes the window
 * full-screen and starts the lock service if the flag was unset. It then shows the privacy policy
 * or starts the delayed entry.
 */
package com.prisario.lock.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.lb.library.AndroidUtil;

import privacy.PrivacyPolicy;
import privacy.PrivacyCallback;
import privacy.PrivacyConfig;

import java.util.List;

import util.MainHandler;
import util.StatusBarUtils;

import app.lock.guide.BuildFlavor;
import app.lock.guide.LockServiceStarter;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.SharedFileHelper;
import app.lock.guide.ThemeHelper;

import tool.app.safe.applocker.R;

public class WelcomeActivity extends BaseLockActivity {
    /**
     * Evaluated once when the class loads; only build flavor 2 can show the privacy prompt.
     */
    private static final boolean showPrivacyDialog = (BuildFlavor.getFlavor() == 2);

    private void startAfterDelay() {
        // enterApp runs through the main handler 1500 ms after this call.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                enterApp();
            }
        }, 1500);
    }

    private void enterApp() {
        String patternPwd = AppLockPreferences.getInstance().getPatternPassword();
        String letterPwd = AppLockPreferences.getInstance().getNumberPassword();
        String digitPwd = AppLockPreferences.getInstance().getNumberPassword6();
        // Setup is opened only when all three stored passwords are empty; any single one set, e.g.
        // only the pattern, opens the main screen instead.
        if (TextUtils.isEmpty(patternPwd) && TextUtils.isEmpty(letterPwd) && TextUtils.isEmpty(digitPwd)) {
            ALPasswordActivity.start(this, "init_password");
        } else {
            SharedFileHelper.openMainWithLock(this, true);
        }
        AndroidUtil.end(this);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        LockServiceStarter.refreshIfRunning();
        // While flavor 2 still owes the privacy prompt, returns false before any other check.
        if (showPrivacyDialog && PrivacyPolicy.shouldShow(this)) {
            return false;
        } else {
            // With the flag already set, enterApp runs here with transition animations disabled by
            // overridePendingTransition(0, 0), and true is returned instead of the base result.
            if (isCutoutHandled()) {
                enterApp();
                overridePendingTransition(0, 0);
                return true;
            }
            return super.onPreCreate(savedInstanceState);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, 0, true);
        StatusBarUtils.setNavigationBarColor(getWindow(), 0, true);
        // Lays content out behind the status and navigation bars and hides the navigation bar,
        // pairing with the zero bar colors set just above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // LockServiceStarter.startLockService runs only on the launch that first sets the flag.
        if (!isCutoutHandled()) {
            setCutoutHandled(true);
            LockServiceStarter.startLockService();
        }
        // The same privacy condition as in onPreCreate; agreeing starts the delayed entry,
        // disagreeing ends the activity.
        if (showPrivacyDialog && PrivacyPolicy.shouldShow(this)) {
            PrivacyPolicy.show(this, (ViewGroup) findViewById(R.id.bottom_view), false, getResources().getColor(R.color.welcome_theme), new PrivacyCallback() {
                @Override
                public PrivacyConfig getConfig() {
                    return new PrivacyConfig().setPrivacyFile("AppPrivacy.html").setChinesePrivacyFile("AppPrivacy_cn.html").setPrimaryColor(ThemeHelper.getPrimaryColor()).setAccentColor(ThemeHelper.getAccentColor());
                }

                @Override
                public void onDisagree() {
                    AndroidUtil.end(WelcomeActivity.this);
                }

                @Override
                public void onAgree() {
                    startAfterDelay();
                }
            });
        } else {
            startAfterDelay();
        }
    }

    @Override
    public void checkLockOnResume() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, java.util.List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
