package ui;

import android.content.Context;

/**
 * The vault page's layout: 0 and 1 the plain page, 2 the page of a tab layout. The vault is shown
 * as a page of its own screen.
 */
public final class LayoutModeUtils {

    private LayoutModeUtils() {
    }

    public static int getMode(Context context) {
        return 0;
    }
}
