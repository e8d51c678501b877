package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.PasswordOperationView;

import app.lock.core.LockScreenManager;
import app.lock.guide.LockPasswordManager;
import app.lock.guide.WallpaperHelper;
import app.locker.model.BaseResourceEntity;
import tool.app.safe.applocker.R;

/**
 * Password screen: sets up, changes or verifies the password, the second password and the
 * security question, as told by the extra "key_operation" (the operations of
 * {@link PasswordOperationView}). A verify_* operation that succeeds ends with RESULT_OK; after
 * "init_password" the app opens. A theme preview that needed a password of its kind first passes
 * its theme ("keyResourceEntity"); the new password then takes that theme.
 */
public class ALPasswordActivity extends BaseLockActivity implements PasswordOperationView.OperationCallback {

    public static final String KEY_OPERATION = "key_operation";

    protected String operation;
    protected PasswordOperationView passwordView;
    private boolean mainOpened;

    public static Intent createIntent(Context context, String operation) {
        Intent intent = new Intent(context, ALPasswordActivity.class);
        intent.putExtra(KEY_OPERATION, operation);
        return intent;
    }

    public static void start(Context context, String operation) {
        context.startActivity(createIntent(context, operation));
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
        operation = getIntent().getStringExtra(KEY_OPERATION);
        if (TextUtils.isEmpty(operation)) {
            operation = "init_password";
        }
        passwordView.setOperation(operation);
        passwordView.setOperationCallback(this);
    }

    /**
     * A password screen is never covered by the in-app lock (the forgot-password flow runs here).
     */
    @Override
    public void checkLockOnResume() {
    }

    @Override
    public void onPasswordSet(String newPassword, String confirmPassword) {
    }

    @Override
    public void onPasswordInput(int style, String password) {
        BaseResourceEntity theme = (BaseResourceEntity) getIntent().getSerializableExtra("keyResourceEntity");
        if (theme != null && operation.startsWith("setting_")) {
            if (theme.isNumberStyle()) {
                LockPasswordManager.setNumberItemId(theme.getName());
            } else {
                LockPasswordManager.setPatternItemId(theme.getName());
            }
            WallpaperHelper.setWallpaperPath(theme.isNumberStyle(), theme.getName(), getIntent().getStringExtra("KeyColorBackgroundName"));
        }
    }

    @Override
    public void onForgetPassword() {
    }

    /** Reached when the password was verified. */
    @Override
    public void onErrorReset() {
        if (operation.startsWith("verify_")) {
            setResult(RESULT_OK);
            finish();
        }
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

    /**
     * Also the end of every operation of the password view; the first setup then opens the app.
     */
    @Override
    public void finish() {
        if ("init_password".equals(operation) && !mainOpened && LockScreenManager.hasPassword()) {
            mainOpened = true;
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }
}
