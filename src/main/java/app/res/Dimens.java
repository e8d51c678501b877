package app.res;

import tool.app.safe.applocker.R;

/**
 * Dimensions of the gallery's views.
 */
public final class Dimens {

    /** The text of the fast-scroll thumb's toast. */
    public static final int toastTextSize = R.dimen.gallery_fast_scroll_toast_text;

    private Dimens() {
    }
}
