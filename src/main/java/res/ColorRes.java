/*
 * Holds colour resource ids from R under shorter names; each value is an id, not an ARGB colour,
 * and must be resolved through a Context or Resources before use.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * Colours of the cleaner's screens.
 */
public final class ColorRes {

    public static final int appBarBackground = R.color.dc_app_bar_background;
    public static final int colorPrimary = R.color.dc_color_primary;
    public static final int dialogButton = R.color.dc_dialog_button;
    public static final int dialogNegative = R.color.dc_dialog_negative;
    public static final int dialogPositive = R.color.dc_dialog_positive;
    /**
     * divide_line_bg and divider are separate resources and may resolve to different colours.
     */
    public static final int divide_line_bg = R.color.dc_divide_line_bg;
    public static final int divider = R.color.dc_divider;
    public static final int statusBarColor = R.color.dc_status_bar_color;
    public static final int titleTextColor = R.color.dc_title_text_color;
    public static final int toolbar_background = R.color.dc_toolbar_background;
    public static final int item_background = R.color.dc_item_background;

    // the cleaner engine's adapters and scanners (area C2)
    public static final int header_text = R.color.dc_header_text;
    /**
     * primary_text and text_primary name two separate resources, as do secondary_text and
     * text_secondary.
     */
    public static final int primary_text = R.color.dc_primary_text;
    public static final int secondary_text = R.color.dc_secondary_text;
    public static final int text_primary = R.color.dc_text_primary;
    public static final int text_secondary = R.color.dc_text_secondary;

    /**
     * Private: constants only.
     */
    private ColorRes() {
    }
}
