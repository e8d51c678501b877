/*
 * Window-level helpers for the system bars. Each colour setter first calls initWindow, which
 * clears the translucent-bar flags and requests that the window draw the bar backgrounds, because
 * the bar colour setters take effect only in that state. Light or dark icons are switched through
 * setLightFlag, which sets or clears one bit in the decor view's system UI visibility and keeps
 * the other bits. applyStatusBarPadding sizes a spacer view to the status bar height that
 * ScreenUtils reports.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.screen.ScreenUtils;

/** Status and navigation bar colours and icon modes. */
public class StatusBarUtils {

    /** Lets the window paint the system bar backgrounds itself. */
    public static void initWindow(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** Content is laid out under a transparent status bar. */
    public static void setWindowTransparent(Window window) {
        initWindow(window);
        View decor = window.getDecorView();
        // ORing onto the current flags keeps any bits already set; LAYOUT_STABLE together with
        // LAYOUT_FULLSCREEN lets content draw beneath the status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Sets the colour only; the icon mode stays. */
    public static void setStatusBarColor(Activity activity, int color) {
        initWindow(activity.getWindow());
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setStatusBarColor(Activity activity, int color, boolean light) {
        setStatusBarColor(activity.getWindow(), color, light);
    }

    /** light: a light bar with dark icons. */
    public static void setStatusBarColor(Window window, int color, boolean light) {
        initWindow(window);
        window.setStatusBarColor(color);
        setLightFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    public static void setNavigationBarColor(Window window, int color, boolean light) {
        initWindow(window);
        window.setNavigationBarColor(color);
        // The light navigation bar flag exists only from API 26; on older versions the colour
        // still changes and the icon mode is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setLightFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
        }
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setLightFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    /** Gives the view the status bar's height. */
    public static void applyStatusBarPadding(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view with no parent yet has no layout params, so new ones are made with a width of
        // MATCH_PARENT; in every case only the height is taken from the bar.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = ScreenUtils.getStatusBarHeight(view.getContext());
        view.setLayoutParams(lp);
    }

    private static void setLightFlag(Window window, int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Example: flags 0x2010 with flag 0x2000 and on set to false gives 0x0010; with on set to
        // true, the same input comes back unchanged.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
