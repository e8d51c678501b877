// A stand-in for com.android.ijoysoftlib.base.BaseActivity, the maker's separate activity library (not served).
package com.android.ijoysoftlib.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base of the maker's library over the app's BActivity: onBeforeCreate, then the layout,
 * initView, onThemeChanged and afterInit; permission results are split into granted and denied.
 */
public abstract class BaseActivity extends BActivity {

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return onBeforeCreate();
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    @Override
    protected void onCreateDone(Bundle savedInstanceState) {
        onThemeChanged();
        afterInit();
    }

    /** true means the activity handled its start itself and builds no screen. */
    public boolean onBeforeCreate() {
        return false;
    }

    protected abstract void initView(Bundle savedInstanceState);

    public void afterInit() {
    }

    public void onThemeChanged() {
    }

    public void onPermissionsGranted(int requestCode, List<String> permissions) {
    }

    public void onPermissionsDenied(int requestCode, List<String> permissions) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
