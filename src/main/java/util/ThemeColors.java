package util;

import tool.app.safe.applocker.R;

/**
 * Colour resources of the app's theme used by plain views.
 */
public final class ThemeColors {

    public static final int title_text = R.color.dc_title_text;

    private ThemeColors() {
    }
}
