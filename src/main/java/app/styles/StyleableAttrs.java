package app.styles;

import tool.app.safe.applocker.R;

/**
 * Styleable attribute arrays read by the app's custom views (the same as R.styleable).
 */
public final class StyleableAttrs {

    /** Index 0: banner (boolean), 1: bottom margin (dimension). */
    public static final int[] PasswordOperationView = R.styleable.PasswordOperationView;

    /**
     * The lock list's fast scroller, one attribute set read by both: the list takes 2 auto reverse,
     * 3/4 padding bottom/top, 5 enabled; the scroller 0 auto hide, 1 hide delay, 6-11 toast
     * (background, horizontal/vertical padding, position, text colour, text size), 12-15 scroll-top
     * button (drawable, visible, bottom offset, size).
     */
    public static final int[] fastScrollRecyclerView = R.styleable.LockFastScrollRecyclerView;
    public static final int[] fastScroller = R.styleable.LockFastScrollRecyclerView;

    private StyleableAttrs() {
    }
}
