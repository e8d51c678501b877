package res;

import tool.app.safe.applocker.R;

/**
 * Colours of the gallery's top bar while the system bars show or are hidden.
 */
public final class ColorIds {

    public static final int colorBarsVisible = R.color.gallery_bars_visible;
    public static final int colorBarsHidden = R.color.gallery_bars_hidden;

    private ColorIds() {
    }
}
