/*
 * Binds two switches to SettingsManager: relock to the lock-enabled flag and ask_password to the
 * lock-required flag. Each toggle is saved as soon as it changes, with no confirm step. When the
 * screen closes, finish posts SecuritySetFinishEvent for any listeners.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.prisario.gallery.base.BaseGalleryActivity;

import bus.EventDispatcher;
import event.SecuritySetFinishEvent;
import helper.SettingsManager;
import tool.app.safe.applocker.R;

/**
 * The vault's security settings: lock it again when the app comes back from the background, and
 * ask for the password each time it is opened.
 */
public class SecuritySettingActivity extends BaseGalleryActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_setting;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        CompoundButton relock = findViewById(R.id.relock);
        // Each switch is checked from the stored value before its listener is attached, so loading
        // the value does not write it back.
        relock.setChecked(SettingsManager.getInstance().isLockEnabled());
        relock.setOnCheckedChangeListener((b, checked) -> SettingsManager.getInstance().setLockEnabled(checked));
        CompoundButton ask = findViewById(R.id.ask_password);
        ask.setChecked(SettingsManager.getInstance().isLockRequired());
        ask.setOnCheckedChangeListener((b, checked) -> SettingsManager.getInstance().setLockRequired(checked));
    }

    @Override
    public void finish() {
        EventDispatcher.getInstance().post(new SecuritySetFinishEvent());
        super.finish();
    }
}
