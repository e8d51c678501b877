/*
 * Stores and looks up which wallpaper each lock style uses, and turns a stored wallpaper id into a
 * drawable resource. Values live in AppLockPreferences, with one getter/setter pair for each
 * combination of PIN or pattern style and style id "0001", "0002" or "9999". getWallpaperDrawable
 * chains that lookup into the id-to-drawable switch. Every setWallpaperPath call posts a
 * WallpaperChangedEvent on the shared EventDispatcher.
 */
package app.lock.guide;

import android.text.TextUtils;

import tool.app.safe.applocker.R;

import bus.EventDispatcher;
import event.WallpaperChangedEvent;

/**
 * 壁纸辅助类
 * 
 * 功能说明：
 * - 封装壁纸路径获取和设置
 */
public class WallpaperHelper {

    /**
     * 获取壁纸路径
     * @param isNumberStyle 是否为 PIN 数字键盘样式
     * @param styleId 壁纸样式ID
     */
    public static String getWallpaperPath(boolean isNumberStyle, String styleId) {
        // Only six style/id combinations are stored; any other id falls through to the empty
        // result at the end.
        if (isNumberStyle) {
            // equals is called on styleId, so styleId must not be null here, unlike in
            // setWallpaperPath, which compares the other way round.
            if (styleId.equals("0001")) {
                return AppLockPreferences.getInstance().getNumberStyleBackground0001();
            }
            if (styleId.equals("0002")) {
                return AppLockPreferences.getInstance().getNumberStyleBackground0002();
            }
            if (styleId.equals("9999")) {
                return AppLockPreferences.getInstance().getNumberStyleBackground9999();
            }
        } else {
            if (styleId.equals("0001")) {
                return AppLockPreferences.getInstance().getPatternStyleBackground0001();
            }
            if (styleId.equals("0002")) {
                return AppLockPreferences.getInstance().getPatternStyleBackground0002();
            }
            if (styleId.equals("9999")) {
                return AppLockPreferences.getInstance().getPatternStyleBackground9999();
            }
        }
        // An empty result makes getWallpaperDrawableRes return the default drawable.
        return "";
    }

    /**
     * 根据路径获取壁纸资源ID
     * @param path 壁纸路径
     */
    public static int getWallpaperDrawableRes(String path) {
        // A null or empty path maps to the 0003 drawable, the same result as any unlisted id.
        if (TextUtils.isEmpty(path)) {
            return R.drawable.wallpaper_background_0003;
        }
        // Example: "0007" maps to wallpaper_background_0007. "0003" has no case of its own and
        // reaches default, which is the same drawable. Any other string, such as "0031", also
        // lands on default.
        switch (path) {
            case "0001":
                return R.drawable.wallpaper_background_0001;
            case "0002":
                return R.drawable.wallpaper_background_0002;
            case "0004":
                return R.drawable.wallpaper_background_0004;
            case "0005":
                return R.drawable.wallpaper_background_0005;
            case "0006":
                return R.drawable.wallpaper_background_0006;
            case "0007":
                return R.drawable.wallpaper_background_0007;
            case "0008":
                return R.drawable.wallpaper_background_0008;
            case "0009":
                return R.drawable.wallpaper_background_0009;
            case "0010":
                return R.drawable.wallpaper_background_0010;
            case "0011":
                return R.drawable.wallpaper_background_0011;
            case "0012":
                return R.drawable.wallpaper_background_0012;
            case "0013":
                return R.drawable.wallpaper_background_0013;
            case "0014":
                return R.drawable.wallpaper_background_0014;
            case "0015":
                return R.drawable.wallpaper_background_0015;
            case "0016":
                return R.drawable.wallpaper_background_0016;
            case "0017":
                return R.drawable.wallpaper_background_0017;
            case "0018":
                return R.drawable.wallpaper_background_0018;
            case "0019":
                return R.drawable.wallpaper_background_0019;
            case "0020":
                return R.drawable.wallpaper_background_0020;
            case "0021":
                return R.drawable.wallpaper_background_0021;
            case "0022":
                return R.drawable.wallpaper_background_0022;
            case "0023":
                return R.drawable.wallpaper_background_0023;
            case "0024":
                return R.drawable.wallpaper_background_0024;
            case "0025":
                return R.drawable.wallpaper_background_0025;
            case "0026":
                return R.drawable.wallpaper_background_0026;
            case "0027":
                return R.drawable.wallpaper_background_0027;
            case "0028":
                return R.drawable.wallpaper_background_0028;
            case "0029":
                return R.drawable.wallpaper_background_0029;
            case "0030":
                return R.drawable.wallpaper_background_0030;
            default:
                return R.drawable.wallpaper_background_0003;
        }
    }

    /**
     * 根据样式获取壁纸资源ID
     * @param isNumberStyle 是否为 PIN 数字键盘样式
     * @param styleId 壁纸样式ID
     */
    public static int getWallpaperDrawable(boolean isNumberStyle, String styleId) {
        // Example: for PIN style "0002" whose stored value is "0012", this yields
        // wallpaper_background_0012; an unknown style id yields the 0003 drawable.
        return getWallpaperDrawableRes(getWallpaperPath(isNumberStyle, styleId));
    }

    /**
     * 设置壁纸路径
     * @param isNumberStyle 是否为 PIN 数字键盘样式
     * @param styleId 壁纸样式ID
     * @param path 壁纸路径
     */
    public static void setWallpaperPath(boolean isNumberStyle, String styleId, String path) {
        // These are separate ifs rather than else-if, but the ids are distinct, so at most one
        // preference is written. An unknown id writes nothing, yet the event below is still
        // posted.
        if (isNumberStyle) {
            // Constant-first equals tolerates a null styleId, which then matches no branch.
            if ("0001".equals(styleId)) {
                AppLockPreferences.getInstance().setNumberStyleBackground0001(path);
            }
            if ("0002".equals(styleId)) {
                AppLockPreferences.getInstance().setNumberStyleBackground0002(path);
            }
            if ("9999".equals(styleId)) {
                AppLockPreferences.getInstance().setNumberStyleBackground9999(path);
            }
        } else {
            if ("0001".equals(styleId)) {
                AppLockPreferences.getInstance().setPatternStyleBackground0001(path);
            }
            if ("0002".equals(styleId)) {
                AppLockPreferences.getInstance().setPatternStyleBackground0002(path);
            }
            if ("9999".equals(styleId)) {
                AppLockPreferences.getInstance().setPatternStyleBackground9999(path);
            }
        }
        // 发送壁纸变化事件
        EventDispatcher.getInstance().post(new WallpaperChangedEvent());
    }
}
