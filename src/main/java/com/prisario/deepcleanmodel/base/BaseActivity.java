/*
 * Base screen that sets up the window, locale and permission handling for its subclasses and
 * offers a background-task hook. initWindow applies full screen, status bar color and, for variant
 * 0, hidden navigation, then registers the activity with BrowserController, which onDestroy
 * undoes. The destroyed flag is cleared in initWindow and set again by finish and onDestroy, and
 * isDestroyed reports it instead of the platform state. Since the class is a Runnable, running it
 * on a thread drives onBeforeBackground, doInBackground and onBackgroundDone.
 */
package com.prisario.deepcleanmodel.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import res.ColorRes;

import com.prisario.base.activity.BActivity;

import app.clean2.AppVariantResolver;

import util.StatusBarUtils;

import app.browser.BrowserController;

import permission.PermissionUtil;

import locale.LocaleUtils;

/**
 * 基类
 */
public abstract class BaseActivity extends BActivity implements Runnable {

    /**
     * Starts true, so isDestroyed reports true until initWindow has run; finish sets it before the
     * activity is actually destroyed.
     */
    private boolean destroyed = true;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Subclasses return true to make initWindow request a full-screen window.
     */
    public boolean isFullScreen() {
        return false;
    }

    protected Object doInBackground() {
        return null;
    }

    protected void onBackgroundDone(final Object result) {

    }

    protected void onBeforeBackground() {

    }

    public void setStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(ColorRes.statusBarColor), AppVariantResolver.getVariant(this) != 2);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context becomes whatever LocaleUtils.wrap returns, so later resource lookups go
        // through it.
        super.attachBaseContext(LocaleUtils.wrap(base));
    }

    @Override
    public void finish() {
        super.finish();
        destroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LocaleUtils.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        BrowserController.getInstance().removeActivity(this);
        destroyed = true;
        LocaleUtils.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleUtils.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are set again on each focus gain so a revealed navigation bar is
        // hidden again; only variant 0 gets this, as in initWindow.
        if (hasFocus && AppVariantResolver.getVariant(this) == 0) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        LocaleUtils.onCreate(this, savedInstanceState);
        // Returns false for every input after handing the saved state to LocaleUtils.
        return false;
    }

    @Override
    public void run() {
        // Whichever thread calls run executes doInBackground; both hooks are posted with
        // runOnUiThread, which runs them inline when already on the UI thread. The first post is
        // not waited for, so onBeforeBackground may run after doInBackground has started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBeforeBackground();
            }
        });
        final Object result = doInBackground();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackgroundDone(result);
            }
        });
    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        if (isFullScreen()) {
            requestWindowFeature(1);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Cleared only here, so an activity whose initWindow never ran still reports itself
        // destroyed.
        destroyed = false;
        BrowserController.getInstance().addActivity(this);
        setStatusBarColor();
        if (AppVariantResolver.getVariant(this) == 0) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
