/*
 * Holds drawable resource ids from R under short names; each is an id to resolve through a
 * Context, for instance with ContextDrawables.getDrawable, not a Drawable.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * Drawables of the cleaner's screens.
 */
public final class DrawableRes {

    public static final int backIcon = R.drawable.dc_back_icon;
    public static final int ball = R.drawable.dc_ball;
    /**
     * dialogIcon and icon_dialog point at two separate resources, dc_dialog_icon and
     * dc_icon_dialog.
     */
    public static final int dialogIcon = R.drawable.dc_dialog_icon;
    public static final int icon_bar_back = R.drawable.dc_icon_bar_back;
    public static final int icon_dialog = R.drawable.dc_icon_dialog;
    public static final int navigationBack = R.drawable.dc_navigation_back;

    // the cleaner engine's adapters and scanners (area C2)
    public static final int image_placeholder = R.drawable.dc_image_placeholder;
    public static final int media_placeholder = R.drawable.dc_media_placeholder;
    public static final int select_box = R.drawable.dc_select_box;
    public static final int select_box_image = R.drawable.dc_select_box_image;
    public static final int item_selector = R.drawable.dc_item_selector;

    /**
     * Private: the class holds constants only.
     */
    private DrawableRes() {
    }
}
