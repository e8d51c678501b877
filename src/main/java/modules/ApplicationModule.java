package modules;

import theme.ColorTheme;
import theme.ToolbarColorTheme;

/**
 * The app's theme module, registered once at start (ThemeHelper.registerModule): it supplies the
 * colour theme of the bars and toolbars.
 */
public class ApplicationModule {

    public ColorTheme getColorTheme() {
        return new ToolbarColorTheme();
    }
}
