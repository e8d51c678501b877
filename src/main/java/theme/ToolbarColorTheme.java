package theme;

import android.graphics.Color;

/**
 * Light colour theme: white bars with dark text and icons. Subclasses change single colours.
 */
public class ToolbarColorTheme extends ColorTheme {

    public ToolbarColorTheme() {
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public int getTextColor() {
        return 0xDE000000;
    }

    @Override
    public int getIconColor() {
        return getTextColor();
    }

    @Override
    public int getStatusBarColor() {
        return getBackgroundColor();
    }

    public int getNavigationBarColor() {
        return Color.WHITE;
    }

    /** true: the navigation bar is light, so its buttons are drawn dark. */
    public boolean isNavigationBarLight() {
        return true;
    }
}
