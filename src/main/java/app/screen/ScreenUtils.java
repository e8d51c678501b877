/*
 * Computes screen dimensions in pixels and dp, and derives box sizes that fit a given aspect ratio
 * onto the screen. getScreenSize is the common source for the fitting and ratio helpers. It asks
 * the display for its real size, including system decorations, through reflection, and falls back
 * one dimension at a time to the resource display metrics. Most Context helpers read the resource
 * metrics directly; the real=true overloads go through getRealMetrics instead. Nothing is cached,
 * so each call reflects the current display and configuration.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {
    /**
     * Returns a two-element array {width, height} in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        int[] screenSize = new int[2];

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Any failure in the reflective lookup or call is caught and printed, which leaves both
        // entries at 0 so the fallbacks below take over.
        try {
            // 通过反射获取包含系统装饰在内的真实屏幕尺寸
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            screenSize[0] = displayMetrics.widthPixels;
            screenSize[1] = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each dimension falls back on its own to the resource display metrics, which may leave
        // out system decorations such as the navigation bar.
        if (screenSize[0] <= 0) {
            screenSize[0] = getScreenWidth(activity);
        }
        if (screenSize[1] <= 0) {
            screenSize[1] = getScreenHeight(activity);
        }

        return screenSize;
    }

    /**
     * Returns the largest {width, height} box with the given width/height ratio that fits on the
     * screen. Example on a 1080x1920 screen (ratio 0.5625) with aspect 16/9: 1.78 >= 0.5625, so x
     * = 1080 and y = 1080 / 1.78 = 607.5.
     */
    public static float[] fitToAspect(Activity activity, float aspect, float padding) {

        float x;
        float y;
        float screenWidth = getScreenSize(activity)[0];
        float screenHeight = getScreenSize(activity)[1];
        // A box that is relatively wider than the screen fills the width; otherwise it fills the
        // height. With aspect 0.5 on the same screen, 0.5 < 0.5625, so y = 1920 and x = 960.
        if (aspect >= screenWidth / screenHeight) {
            x = screenWidth;
            y = x / aspect;
        } else {
            y = screenHeight;
            x = y * aspect;
        }
        return new float[]{x, y};
    }

    /**
     * 取配置在屏幕内的大小（原尺寸或者等比率缩放）
     */
    public static float[] fitInside(Activity activity, int w, int h) {
        float screenWidth = getScreenSize(activity)[0];
        float screenHeight = getScreenSize(activity)[1];
        // When both sides already fit, the size is returned unscaled; otherwise it is scaled to
        // the ratio w/h. On 1080x1920, 800x600 comes back as is, while 2000x1000 has ratio 2 >
        // 0.5625 and becomes 1080x540.
        if (screenWidth >= w && screenHeight >= h) {
            return new float[]{w, h};
        }
        //需要等比例缩放
        return fitToAspect(activity,
                (float) w / (float) h,
                (float) screenWidth / (float) screenHeight);
    }

    /**
     * The presets pass a fixed width/height ratio to fitToAspect. On a 1080x1920 screen, 2:1 gives
     * 1080x540 and the square gives 1080x1080.
     */
    public static float[] sizeFor16x9(Activity activity, float padding) {
        final float aspectRatio = 16f / 9f;
        return fitToAspect(activity, aspectRatio, padding);
    }

    public static float[] sizeFor2x1(Activity activity, float padding) {
        final float aspectRatio = 2f;
        return fitToAspect(activity, aspectRatio, padding);
    }

    public static float[] sizeFor4x3(Activity activity, float padding) {
        final float aspectRatio = 4f / 3f;
        return fitToAspect(activity, aspectRatio, padding);
    }

    public static float[] sizeForSquare(Activity activity, float padding) {
        return fitToAspect(activity, 1f, padding);
    }

    public static float[] getScreenSizeFloat(Activity activity) {
        return new float[]{getScreenSize(activity)[0], getScreenSize(activity)[1]};
    }

    /**
     * 根据屏幕宽度，获得对应高度（用于界面要求顶满屏宽，高度根据比率计算）
     */
    public static float[] sizeForWidth(Activity activity, float heightRatio) {
        // heightRatio divides the width, so it is width over height: a 1080 width with ratio 2
        // gives a height of 540. A ratio of 0 gives an infinite height under float division.
        float w = ScreenUtils.getScreenSize(activity)[0];

        return new float[]{w, w / heightRatio};
    }

    /**
     * 根据屏幕高度，获得对应宽度（用于界面要求顶满屏高，宽度根据比率计算）
     */
    public static float[] sizeForHeight(Activity activity, float widthRatio) {
        // widthRatio multiplies the height: a 1920 height with ratio 0.5 gives a width of 960.
        float h = ScreenUtils.getScreenSize(activity)[1];

        return new float[]{h * widthRatio, h};
    }

    public static int getStatusBarHeight(Context ctx) {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier yields 0 when
        // no such resource exists, and the method then returns 0 rather than reading a missing
        // resource.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** With real true, the full display including system decorations. */
    public static int getScreenWidth(Context context, boolean real) {
        // These overloads use getRealMetrics when real is true and the resource metrics otherwise.
        return real ? getRealMetrics(context).widthPixels : getScreenWidth(context);
    }

    public static int getScreenHeight(Context context, boolean real) {
        return real ? getRealMetrics(context).heightPixels : getScreenHeight(context);
    }

    /** The given fraction of the screen width. */
    public static int getScreenWidth(Context context, float ratio) {
        // The product is truncated toward zero: 1080 * 0.333 = 359.64 becomes 359.
        return (int) (getScreenWidth(context) * ratio);
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by density, truncated: 1080 px at density 2.625 gives 411.43, which is
        // returned as 411.
        return (int) (dm.widthPixels / dm.density);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }

    /** The smaller of the screen width and height. */
    public static int getScreenMinSize(Context context) {
        // Gives the shorter side whatever the orientation, taken from the resource metrics.
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static boolean isLandscape(Context context) {
        // Portrait and undefined orientations both return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // A null WindowManager leaves dm with its zero-initialized fields, and the check below
        // turns that into a fallback.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        }
        // If either real dimension is not positive, the whole resource metrics object is returned
        // instead, so width and height always come from the same source.
        if (dm.widthPixels <= 0 || dm.heightPixels <= 0) {
            return context.getResources().getDisplayMetrics();
        }
        return dm;
    }
}
