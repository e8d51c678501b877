package com.prisario.base.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of every screen. onCreate runs the steps in this order: interceptCreate, onPreCreate,
 * initWindow, the content view from getContentView (built from getLayoutId), onInitView,
 * onViewReady, onCreateDone.
 */
public abstract class BActivity extends AppCompatActivity {

    /** The content view built in onCreate; null while not built or when getLayoutId is 0. */
    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (interceptCreate(savedInstanceState)) {
            finish();
            return;
        }
        // true: the subclass has handled the start itself, so no screen is built.
        if (onPreCreate(savedInstanceState)) {
            return;
        }
        initWindow();
        rootView = getContentView();
        if (rootView != null) {
            setContentView(rootView);
        }
        onInitView(rootView, savedInstanceState);
        onViewReady();
        onCreateDone(savedInstanceState);
    }

    /** The layout of this screen; 0 for a screen without one. */
    protected abstract int getLayoutId();

    /** true ends the activity at once, before anything is built. */
    protected boolean interceptCreate(Bundle savedInstanceState) {
        return false;
    }

    /** Runs before the window and the view are set up; true means no screen is to be built. */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    /** Window flags and features; runs before the content view is set. */
    protected void initWindow() {
        Window window = getWindow();
        if (!shouldShowToolbar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (isFullscreenMode()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isTranslucentStatus()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** The view set as content; by default the layout of getLayoutId, or null when it is 0. */
    protected View getContentView() {
        int layoutId = getLayoutId();
        return layoutId == 0 ? null : getLayoutInflater().inflate(layoutId, null);
    }

    /** The view has been created and set (view is null for a screen without a layout). */
    protected void onInitView(View view, Bundle savedInstanceState) {
    }

    /** Runs after onInitView. */
    protected void onViewReady() {
    }

    /** The last step of onCreate. */
    protected void onCreateDone(Bundle savedInstanceState) {
    }

    /** Whether the window keeps its title/action bar. */
    protected boolean shouldShowToolbar() {
        return true;
    }

    protected boolean isFullscreenMode() {
        return false;
    }

    protected boolean isTranslucentStatus() {
        return false;
    }

    /** Whether the theme colours are applied to the system bars. */
    protected boolean shouldApplyTheme() {
        return false;
    }

    /** Whether the action bar's home (up) button acts as Back. */
    protected boolean isHandleBackEnabled() {
        return false;
    }

    /** Whether the screen asks for the app lock again when it is shown. */
    protected boolean needsLockCheck() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isHandleBackEnabled()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setActionBarToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }
}
