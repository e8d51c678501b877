/*
 * Base activity for lock screens: it wraps the context with the locale helper, forwards resume,
 * configuration and destroy events to it, and after each resume starts LockActivity when
 * monitoring is on, a password exists and a LockActivity is not already on top. At view set-up it
 * applies the activity style and window theme, then sizes an "action_bar_margin_top" view to the
 * top inset. On Android P and later that inset is measured from the display cutout and kept in
 * static state that every instance shares. On Android 8.0 only, a translucent or floating window
 * has its fixed orientation cleared before creation, and its orientation requests are ignored.
 */
package com.prisario.lock.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.LockActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.lock.core.AppLockManager;
import app.lock.core.LockScreenManager;

import app.screen.ScreenUtils;
import util.DensityUtils;
import util.ActivityStyleHelper;
import util.MainHandler;

import app.lock.guide.ThemeHelper;

import locale.LocaleUtils;
import util.AppContext;

public abstract class BaseLockActivity extends BaseGalleryActivity {
    /**
     * Static flag shared by all instances; it is read and written only through the two accessors
     * below.
     */
    public static boolean cutoutHandled;

    // -1: not measured yet, -2: no usable cutout, > 0: cutout top inset
    public static int cutoutTop = -1;

    /**
     * Sets the requested orientation held in the framework's private Activity.mActivityInfo to
     * unspecified, using reflection. Any reflection failure is swallowed and leaves the info
     * unchanged.
     */
    private void resetActivityOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the measured cutout height only when it is positive; for -1 (not measured) or -2 (no
     * usable cutout) it falls back to the status bar height.
     */
    public static int getTopInset(Context context) {
        return cutoutTop <= 0 ? ScreenUtils.getStatusBarHeight(context) : cutoutTop;
    }

    public static boolean isCutoutHandled() {
        return cutoutHandled;
    }

    /**
     * Reads the internal Window styleable array by reflection, obtains those attributes from this
     * activity's theme and passes them to the hidden static ActivityInfo.isTranslucentOrFloating.
     * Any failure yields false, and the TypedArray is recycled in finally whether or not the call
     * succeeded.
     */
    private boolean isTranslucentOrFloating() {
        TypedArray typedArray = null;
        try {
            Class styleableRClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableRClass.getField("Window");
            int[] windowStyleable = (int[]) windowField.get(null);
            typedArray = obtainStyledAttributes(windowStyleable);
            Method isTranslucentOrFloatingMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloatingMethod.setAccessible(true);
            boolean result = (Boolean) isTranslucentOrFloatingMethod.invoke(null, typedArray);
            isTranslucentOrFloatingMethod.setAccessible(false);
            return result;
        } catch (Exception e) {
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return false;
    }

    /**
     * When the insets or the cutout are null, cutoutTop is left unchanged. Only a cutout more than
     * 3dp taller than the status bar counts. For example, with a 72px status bar and 3dp = 9px at
     * density 3, a safe inset of 90px is stored and the margin reapplied, while 80px stores -2.
     */
    private static void applyCutoutInset(View contentView, Context context) {
        WindowInsets inset = contentView.getRootWindowInsets();
        if (inset != null) {
            DisplayCutout displayCutout = inset.getDisplayCutout();
            if (displayCutout != null) {
                int top = displayCutout.getSafeInsetTop();
                int dp3 = DensityUtils.dp2px(context, 3f);
                if (top > ScreenUtils.getStatusBarHeight(context) + dp3) {
                    cutoutTop = top;
                    // Reapplies the margin so the view takes the new cutout height; because
                    // cutoutTop is now positive, this call schedules no further measurement.
                    applyTopMargin(context, contentView);
                } else {
                    cutoutTop = -2;
                }
            }
        }
    }

    /**
     * Finds the margin view by resource name, so any layout with a view of that id works; a
     * missing id or view just skips the sizing. Existing LayoutParams keep their width, and only
     * the height is set to getTopInset.
     */
    public static void applyTopMargin(Context context, View contentView) {
        if (contentView == null) {
            return;
        }
        int marginId = context.getResources().getIdentifier("action_bar_margin_top", "id", context.getPackageName());
        if (marginId > 0) {
            View topView = contentView.findViewById(marginId);
            if (topView != null) {
                ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
                if (layoutParams == null) {
                    // Fresh params use match-parent width; the zero height is overwritten on the
                    // next line.
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }
                layoutParams.height = getTopInset(context);
                topView.setLayoutParams(layoutParams);
            }
        }
        // While the cutout is unmeasured, a measurement is posted to the main handler 500 ms
        // later, when root insets may be available. The lambda holds the view and context until it
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && cutoutTop == -1) {
            MainHandler.getInstance().postDelayed(() -> applyCutoutInset(contentView, context), 500L);
        }
    }

    public static void setCutoutHandled(boolean handled) {
        cutoutHandled = handled;
    }

    /**
     * Copies the action, the data and type, and an EXTRA_STREAM Uri from newIntent into intent. A
     * null newIntent leaves intent untouched, and an empty action or absent stream is not copied.
     * Without data, setType also clears any data intent already held.
     */
    public void copyIntentData(Intent intent, Intent newIntent) {
        if (newIntent != null) {
            if (!TextUtils.isEmpty(newIntent.getAction())) {
                intent.setAction(newIntent.getAction());
            }
            if (newIntent.getData() != null) {
                intent.setDataAndType(newIntent.getData(), newIntent.getType());
            } else {
                intent.setType(newIntent.getType());
            }
            Uri clipUri = newIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (clipUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, clipUri);
            }
        }
    }

    @Override
    protected boolean isFullscreenMode() {
        return false;
    }

    public void applyWindowStyle() {
        ThemeHelper.setupActivity(this);
    }

    public void checkLockOnResume() {
        // Skips when a LockActivity is already the top activity, so resuming a lock screen does
        // not start another one.
        if (AppContext.getInstance().getTopActivity() instanceof LockActivity) {
            return;
        }
        if (AppLockManager.getInstance().isMonitoring() && LockScreenManager.hasPassword()) {
            LockActivity.start(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrap(newBase));
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        ActivityStyleHelper.apply(this);
        applyWindowStyle();
        applyTopMargin(this, contentView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtils.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocaleUtils.onDestroy(this);
    }

    @Override
    protected void onResume() {
        LocaleUtils.onResume(this);
        super.onResume();
        checkLockOnResume();
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 throws when a translucent activity requests a fixed orientation
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected boolean onPreCreate(Bundle state) {
        boolean handled = super.onPreCreate(state);
        // Applies the same Android 8.0 translucent check as setRequestedOrientation; it runs after
        // super.onPreCreate, whose result is returned unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            resetActivityOrientation();
        }
        return handled;
    }
}
