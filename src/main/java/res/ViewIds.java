package res;

import tool.app.safe.applocker.R;

/**
 * View ids the gallery's base screens look for in any layout (each optional).
 */
public final class ViewIds {

    /** A view sized to the status bar's height. */
    public static final int statusBarSpace = R.id.status_bar_space;
    /** The top bar, coloured by whether the system bars show. */
    public static final int barBackground = R.id.bar_background;

    private ViewIds() {
    }
}
