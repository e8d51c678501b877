/*
 * Lets the user view and edit the password hint stored in AppLockPreferences. onInitView gives the
 * status bar and toolbar a dark theme, limits the input to 30 characters, prefills any saved hint
 * and opens the keyboard shortly afterwards. Tapping the confirm layout saves whatever text is
 * present, even an empty one, and closes the page.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.lock.guide.AppLockPreferences;
import app.lock.guide.MaxLengthWatcher;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import util.KeyboardUtils;
import util.MainHandler;
import util.StatusBarUtils;

import theme.ToolbarColorTheme;

import tool.app.safe.applocker.R;

public class PasswordHintActivity extends BaseLockActivity implements View.OnClickListener {

    private AppCompatEditText hintInput;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PasswordHintActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_hint;
    }

    /**
     * Toolbar theme with white text on the same dark color that onInitView applies to the status
     * bar.
     */
    public static class HintColorTheme extends ToolbarColorTheme {

        HintColorTheme() {
        }

        @Override
        public int getTextColor() {
            return Color.WHITE;
        }

        @Override
        public int getBackgroundColor() {
            return 0xFF232639;
        }
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        super.onInitView(contentView, savedInstanceState);
        StatusBarUtils.setLightStatusBar(this, false);
        StatusBarUtils.setStatusBarColor(this, 0xFF232639, false);
        ALCustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setColorTheme(new HintColorTheme());
        toolbarLayout.setTitleColorEnabled(false);
        toolbarLayout.setup(this, R.string.app_locker_name);
        findViewById(R.id.confirm_button_layout).setOnClickListener(this);

        hintInput = findViewById(R.id.input);
        hintInput.setHint(String.format(getResources().getString(R.string.please_enter_password_hint), getResources().getString(R.string.password_hint)));
        // Limits the hint to 30 characters, with the input_limit view passed to the watcher
        // alongside the field.
        hintInput.addTextChangedListener(new MaxLengthWatcher(30, hintInput, findViewById(R.id.input_limit)));
        hintInput.requestFocus();
        String passwordHint = AppLockPreferences.getInstance().getPasswordHint();
        if (!TextUtils.isEmpty(passwordHint)) {
            hintInput.setText(passwordHint);
            // Places the cursor after the prefilled hint so typing continues at its end.
            hintInput.setSelection(hintInput.length());
        }
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Opens the keyboard 200 ms later, unless the activity was destroyed in the
                // meantime.
                if (isDestroyed()) {
                    return;
                }
                KeyboardUtils.showKeyboard(hintInput, PasswordHintActivity.this);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Null text is saved as an empty string, so clearing the field stores an empty hint rather
        // than keeping the old one.
        String hint = hintInput.getText() == null ? "" : hintInput.getText().toString();
        AppLockPreferences.getInstance().setPasswordHint(hint);
        finish();
    }
}
