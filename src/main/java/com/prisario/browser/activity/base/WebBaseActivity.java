package com.prisario.browser.activity.base;

import android.view.WindowManager;

import com.android.ijoysoftlib.base.BaseActivity;

import app.browser.ui3.AppPreferences;

/**
 * Base of the browser screens: the full-screen state and the stored screen brightness.
 */
public abstract class WebBaseActivity extends BaseActivity {

    protected boolean fullScreen;

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    /** Hides or shows the status bar; the flag is kept in fullScreen. */
    public void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Applies the stored full-screen choice. */
    public void applyFullScreen() {
        setFullScreen(AppPreferences.getInstance().getBoolean("prisario_is_full_sceen", false));
    }

    /** Applies the stored brightness (percent) unless the system brightness is chosen. */
    public void applyScreenSettings() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (AppPreferences.getInstance().getBoolean("prisario_mBrightnessBySys", true)) {
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            int percent = AppPreferences.getInstance().getInt("prisario_mBrightness", 50);
            params.screenBrightness = Math.max(1, Math.min(100, percent)) / 100f;
        }
        getWindow().setAttributes(params);
    }
}
