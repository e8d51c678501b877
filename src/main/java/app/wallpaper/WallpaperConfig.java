/*
 * Fills the fields of BaseWallpaperConfig with a fixed wallpaper set: six default, eleven regular
 * and nine color images under one asset folder, nine theme colors, and the image and thumbnail
 * widths. isCustomSelected compares the theme style index from ThemeManager with the number of
 * bundled wallpapers, and color wallpapers are always reported as enabled.
 */
package app.wallpaper;

import app.lock.guide.BuildFlavor;

import app.theme.ThemeManager;

import wallpaperbase.BaseWallpaperConfig;

public class WallpaperConfig extends BaseWallpaperConfig {

    public WallpaperConfig() {
        this.allowCustom = false;
        this.allowOnline = false;
        this.defaultStyleIndex = 0;
        // Each value is an ARGB int; a full alpha byte sets the top bit, so opaque colors appear
        // as negative numbers.
        this.themeColors =
                new int[]{
                    -15504151, -16732563, -769226, -32405, -26624, -10453621, -8825528, -12370566,
                            -13750477
                };
        this.assetDir = "file:///android_asset/wallpaper/";
        this.defaultWallpapers =
                new String[]{
                    "prisario_wallpaper_default_01.webp",
                            "prisario_wallpaper_default_02.webp",
                            "prisario_wallpaper_default_03.webp",
                            "prisario_wallpaper_default_04.webp",
                            "prisario_wallpaper_default_05.webp",
                            "prisario_wallpaper_default_06.webp"
                };
        this.wallpapers =
                new String[]{
                    "prisario_wallpaper_01.webp",
                            "prisario_wallpaper_02.webp",
                            "prisario_wallpaper_03.webp",
                            "prisario_wallpaper_04.webp",
                            "prisario_wallpaper_05.webp",
                            "prisario_wallpaper_06.webp",
                            "prisario_wallpaper_07.webp",
                            "prisario_wallpaper_08.webp",
                            "prisario_wallpaper_09.webp",
                            "prisario_wallpaper_10.webp",
                            "prisario_wallpaper_11.webp"
                };
        this.colorWallpapers =
                new String[]{
                    "prisario_wallpaper_color_01.png",
                            "prisario_wallpaper_color_02.png",
                            "prisario_wallpaper_color_03.png",
                            "prisario_wallpaper_color_04.png",
                            "prisario_wallpaper_color_05.png",
                            "prisario_wallpaper_color_06.png",
                            "prisario_wallpaper_color_07.png",
                            "prisario_wallpaper_color_08.png",
                            "prisario_wallpaper_color_09.png"
                };
        this.imageWidth = 720;
        this.thumbnailWidth = 300;
        // Built after the arrays are set, so the default skin is the first default wallpaper under
        // assetDir.
        this.defaultSkinPath = assetDir + defaultWallpapers[0];
    }

    @Override
    public boolean isCustomSelected() {
        // The default flavor always counts as custom. Otherwise, with eleven bundled wallpapers,
        // style index 10 gives false and 11 gives true.
        if (BuildFlavor.isFlavorDefault()) {
            return true;
        }
        // True once the theme index is past the bundled wallpapers
        return ThemeManager.getInstance().getStyleIndex() >= wallpapers.length;
    }

    @Override
    public boolean isColorEnabled() {
        return true;
    }
}
