/*
 * Shows a screen that asks for device administrator rights and closes itself once they are active.
 * The enable button calls DeviceAdminManager.requestDeviceAdmin, and onResume checks isAdminActive
 * on every resume. The screen therefore finishes when the user comes back with admin granted, and
 * also right away if admin was already active when it opened.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import app.lock.core.DeviceAdminManager;

import tool.app.safe.applocker.R;

public class UninstallProtectionActivity extends BaseLockActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UninstallProtectionActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uninstall_protection;
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        super.onInitView(root, savedInstanceState);
        ALCustomToolbarLayout customToolbarLayout =
                findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setup(this, R.string.uninstall_protection);
        findViewById(R.id.enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAdminManager.getInstance().requestDeviceAdmin(UninstallProtectionActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without admin the screen stays open, so the user can press enable again.
        if (DeviceAdminManager.getInstance().isAdminActive()) {
            finish();
        }
    }
}
