package res;

import tool.app.safe.applocker.R;

/**
 * Styles of the cleaner's views.
 */
public final class StyleIds {

    public static final int toolbarTitleStyle = R.style.DcToolbarTitle;

    private StyleIds() {
    }
}
