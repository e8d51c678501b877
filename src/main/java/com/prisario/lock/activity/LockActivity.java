package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.PasswordOperationView;

import app.lock.core.AppLockManager;
import app.lock.guide.AppHelper;
import app.lock.guide.AppLockPreferences;
import listener.ForgetPasswordListener;
import tool.app.safe.applocker.R;

/**
 * The app's own lock: shown over the app when it comes back to the front, it asks for the
 * password and then uncovers the screen below.
 */
public class LockActivity extends BaseLockActivity implements PasswordOperationView.OperationCallback {

    private PasswordOperationView passwordView;
    private boolean verified;

    public static void start(Context context) {
        Intent intent = new Intent(context, LockActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View getContentView() {
        passwordView = new PasswordOperationView(this, null);
        return passwordView;
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        super.onInitView(contentView, savedInstanceState);
        passwordView.setNeedStyle(true);
        passwordView.setOperation("verify_password");
        passwordView.setOperationCallback(this);
        passwordView.setOnForgetPasswordListener(new ForgetPasswordListener() {
            @Override
            public void onForgetPassword() {
                ALPasswordActivity.start(LockActivity.this, "forget_password");
            }

            @Override
            public void onFingerprintClick() {
            }
        });
        passwordView.getToolbarImageLayout().setVisibility(AppLockPreferences.getInstance().isDisplayAppLockerOnUnlock() ? View.VISIBLE : View.GONE);
        passwordView.getToolbarTitle().setVisibility(View.INVISIBLE);
        passwordView.setSkinVisibility(View.GONE);
    }

    /**
     * This is the lock itself: it must not open another one.
     */
    @Override
    public void checkLockOnResume() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The password may have been changed through "forgot password".
        passwordView.refreshLayout();
    }

    @Override
    public void onBackPressed() {
        // Leaving the lock goes to the home screen; the app stays covered.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }

    @Override
    public void onPasswordSet(String newPassword, String confirmPassword) {
    }

    @Override
    public void onPasswordInput(int style, String password) {
    }

    @Override
    public void onForgetPassword() {
    }

    /** Reached when the password was verified. */
    @Override
    public void onErrorReset() {
        verified = true;
        AppLockManager.getInstance().setScreenOffLock(false);
        AppHelper.playUnlockAnimation(passwordView, animation -> finish());
    }

    /**
     * Also reached from the password view's own close actions: before the password is verified
     * the lock does not go away, the app is left instead.
     */
    @Override
    public void finish() {
        if (!verified) {
            onBackPressed();
            return;
        }
        super.finish();
    }

    @Override
    public void onErrorCountChanged(int count) {
    }

    @Override
    public void onOperationClick(View view) {
        if (view.getId() == R.id.style_switch) {
            passwordView.restorePasswordType();
        }
    }
}
