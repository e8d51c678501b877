/*
 * Theme resource for number and pattern unlock styles that builds every image URL from the base
 * path, style and name, so each theme's files sit under style/name/. getResourceUrls gathers the
 * full list a theme needs. getBasePath decides whether paths point into assets,
 * ConfigResourceUpdater.RESOURCE_DIR or the base URL from AppConfig's resource config. The
 * patchAssets flag only matters when basePath is empty and the type is not assets; getResourceUrls
 * always passes false.
 */
package app.locker.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.lock.guide.LockPasswordManager;
import app.lock.guide.WallpaperHelper;
import app.resource.ConfigResourceUpdater;

import app.config.AppConfig;

public class NumberResourceEntity extends BaseResourceEntity {

    /**
     * Only themes named 0001, 0002 or 9999 get a value from WallpaperHelper. Names 0001 and 0002
     * pass whether this theme is number style, 9999 passes LockPasswordManager.isAlternateMode(),
     * and every other name returns 0.
     */
    @Override
    public int getDisplayColor() {
        boolean numberStyle;
        if ("0001".equals(getName()) || "0002".equals(getName())) {
            numberStyle = isNumberStyle();
        } else if ("9999".equals(getName())) {
            numberStyle = LockPasswordManager.isAlternateMode();
        }else {
            return 0;
        }
        return WallpaperHelper.getWallpaperDrawable(numberStyle, getName());
    }

    /**
     * Number style yields 17 URLs for key backgrounds, indicators, digits 0 to 9 and delete, plus
     * 11 pressed-state images when click is "image". Any other style, wallpaper included, yields
     * only the two pattern images. The wallpaper URL always ends the list, so a number theme gives
     * 18 or 29 entries and any other theme gives 3.
     */
    @Override
    public List<String> getResourceUrls() {
        List<String> result = new ArrayList<>();
        if (isNumberStyle()) {
            result.add(getDeleteNormalUrl(false));
            result.add(getDeletePressedUrl(false));
            result.add(getNumberNormalUrl(false));
            result.add(getNumberPressedUrl(false));
            result.add(getIndicatorCheckedUrl(false));
            result.add(getIndicatorUncheckedUrl(false));
            result.add(getNumberUrl(0, false, false));
            result.add(getNumberUrl(1, false, false));
            result.add(getNumberUrl(2, false, false));
            result.add(getNumberUrl(3, false, false));
            result.add(getNumberUrl(4, false, false));
            result.add(getNumberUrl(5, false, false));
            result.add(getNumberUrl(6, false, false));
            result.add(getNumberUrl(7, false, false));
            result.add(getNumberUrl(8, false, false));
            result.add(getNumberUrl(9, false, false));
            result.add(getNumberDeleteUrl(false, false));
            // Pressed-state images exist only when keys react with an image
            if ("image".equals(getClick())) {
                result.add(getNumberUrl(0, false, true));
                result.add(getNumberUrl(1, false, true));
                result.add(getNumberUrl(2, false, true));
                result.add(getNumberUrl(3, false, true));
                result.add(getNumberUrl(4, false, true));
                result.add(getNumberUrl(5, false, true));
                result.add(getNumberUrl(6, false, true));
                result.add(getNumberUrl(7, false, true));
                result.add(getNumberUrl(8, false, true));
                result.add(getNumberUrl(9, false, true));
                result.add(getNumberDeleteUrl(false, true));
            }
        } else {
            result.add(getPatternNormalUrl(false));
            result.add(getPatternSelectedUrl(false));
        }
        result.add(getWallpaperUrl(false));
        return result;
    }

    /**
     * Example: basePath /data/res/, style number, name 0002 and wallpaperFormat webp give
     * /data/res/number/0002/wallpaper.webp.
     */
    @Override
    public String getWallpaperUrl(boolean patchAssets) {
        return getBasePath(patchAssets) + getStyle() + "/" + getName() + "/wallpaper" + extensionOf(getWallpaperFormat());
    }

    /**
     * The four key-background images always end in .png, while the other images take their suffix
     * from a format field.
     */
    public String getDeleteNormalUrl(boolean patchAssets) {
        return getBasePath(patchAssets) + getStyle() + "/" + getName() + "/background_delete_normal.png";
    }

    public String getDeletePressedUrl(boolean patchAssets) {
        return getBasePath(patchAssets) + getStyle() + "/" + getName() + "/background_delete_pressed.png";
    }

    public String getNumberNormalUrl(boolean patchAssets) {
        return getBasePath(patchAssets) + getStyle() + "/" + getName() + "/background_number_normal.png";
    }

    public String getNumberPressedUrl(boolean patchAssets) {
        return getBasePath(patchAssets) + getStyle() + "/" + getName() + "/background_number_pressed.png";
    }

    public String getIndicatorCheckedUrl(boolean patchAssets) {
        return getBasePath(patchAssets) + getStyle() + "/" + getName() + "/indicator_checked" + extensionOf(getIndicatorFormat());
    }

    /**
     * The file stem here is indicator_uncheck.
     */
    public String getIndicatorUncheckedUrl(boolean patchAssets) {
        return getBasePath(patchAssets) + getStyle() + "/" + getName() + "/indicator_uncheck" + extensionOf(getIndicatorFormat());
    }

    /**
     * Uses the same layout as the digit images; pressed selects number_delete_pressed.
     */
    public String getNumberDeleteUrl(boolean patchAssets, boolean pressed) {
        return getBasePath(patchAssets) + getStyle() + "/" + getName() + "/" + (pressed ? "number_delete_pressed" : "number_delete") + extensionOf(getContentFormat());
    }

    @Override
    public String getThumbUrl() {
        return buildThumbUrl();
    }

    /**
     * A digit outside 0 to 9 leaves the stem empty, so number 10 with png content yields a path
     * ending in number/0001/.png. A true pressed flag appends _pressed to the stem, as in
     * number_3_pressed.
     */
    public String getNumberUrl(int number, boolean patchAssets, boolean pressed) {
        String style = "";
        switch (number) {
            case 0:
                style = pressed ? "number_0_pressed" : "number_0";
                break;
            case 1:
                style = pressed ? "number_1_pressed" : "number_1";
                break;
            case 2:
                style = pressed ? "number_2_pressed" : "number_2";
                break;
            case 3:
                style = pressed ? "number_3_pressed" : "number_3";
                break;
            case 4:
                style = pressed ? "number_4_pressed" : "number_4";
                break;
            case 5:
                style = (pressed ? "number_5_pressed" : "number_5");
                break;
            case 6:
                style = pressed ? "number_6_pressed" : "number_6";
                break;
            case 7:
                style = (pressed ? "number_7_pressed" : "number_7");
                break;
            case 8:
                style = pressed ? "number_8_pressed" : "number_8";
                break;
            case 9:
                style = pressed ? "number_9_pressed" : "number_9";
                break;
            default:
                break;
        }
        return getBasePath(patchAssets) + getStyle() + "/" + getName() + "/" + style + extensionOf(getContentFormat());
    }

    public String getPatternNormalUrl(boolean patchAssets) {
        return getBasePath(patchAssets) + getStyle() + "/" + getName() + "/pattern_normal" + extensionOf(getContentFormat());
    }

    public String getPatternSelectedUrl(boolean patchAssets) {
        return getBasePath(patchAssets) + getStyle() + "/" + getName() + "/pattern_selected" + extensionOf(getContentFormat());
    }

    /**
     * A non-empty basePath always wins, and patchAssets then has no effect. Otherwise asset themes
     * point at the fixed asset root. The rest use RESOURCE_DIR when patchAssets is true, or the
     * configured base URL when it is false; that branch needs AppConfig to hold a resource config.
     */
    @Override
    public String getBasePath(boolean patchAssets) {
        if (TextUtils.isEmpty(basePath)) {
            if (isAssetType()) {
                return "file:///android_asset/resource/";
            }
            return patchAssets ? ConfigResourceUpdater.RESOURCE_DIR : AppConfig.getInstance().getResourceConfig().getBaseUrl();
        }
        return basePath;
    }

    /**
     * Labels itself ResourceEntity and lists every field except basePath.
     */
    @Override
    public String toString() {
        return "ResourceEntity{" + "name='" + name + '\'' + ", wallpaperColorDepth='" + wallpaperColorDepth + '\'' + ", statusColor='" + statusColor + '\'' + ", textColor='" + textColor + '\'' + ", indicatorColor='" + indicatorColor + '\'' + ", numberColor='" + numberColor + '\'' + ", lineColor='" + lineColor + '\'' + ", dotColor='" + dotColor + '\'' + ", type='" + type + '\'' + ", style='" + style + '\'' + ", themeType='" + themeType + '\'' + ", shape='" + shape + '\'' + ", click='" + click + '\'' + ", thumbFormat='" + thumbFormat + '\'' + ", indicatorFormat='" + indicatorFormat + '\'' + ", contentFormat='" + contentFormat + '\'' + ", wallpaperFormat='" + wallpaperFormat + '\'' + ", wallpaperSignature='" + wallpaperSignature + '\'' + '}';
    }
}
