package skin;

import app.theme.ThemeManager;

/**
 * The browser skin: theme colours per style index, the alternate palette, the default style and
 * the default skin (wallpaper) path.
 */
public class SkinConfig {
    public int[] themeColors = new int[0];
    public int[] alternateColors = new int[0];
    public boolean useAlternateColors;
    /** Whether the title bar takes the theme colour. */
    public boolean themedTitle;
    public int defaultStyleIndex;
    public String defaultSkinPath;

    /** Whether the skin is light, so dark text goes on it. */
    public boolean isLight() {
        return false;
    }

    public boolean isLightTitle() {
        return false;
    }

    /** Whether the current skin is this config's default skin. */
    public boolean isDefaultSkin() {
        String path = ThemeManager.getInstance().getSkinPath();
        return path == null || path.equals(defaultSkinPath);
    }
}
