package wallpaperbase;

import skin.SkinConfig;

/**
 * A skin made of wallpapers: bundled wallpapers and colour wallpapers under an asset folder, and
 * whether custom or online ones are allowed.
 */
public class BaseWallpaperConfig extends SkinConfig {
    public boolean allowCustom;
    public boolean allowOnline;
    public String assetDir;
    public String[] defaultWallpapers = new String[0];
    public String[] wallpapers = new String[0];
    public String[] colorWallpapers = new String[0];
    public int imageWidth;
    public int thumbnailWidth;

    /** Whether the current skin is a custom (picked) wallpaper. */
    public boolean isCustomSelected() {
        return false;
    }

    public boolean isColorEnabled() {
        return false;
    }
}
