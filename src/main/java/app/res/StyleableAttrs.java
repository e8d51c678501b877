/*
 * Re-exports the FastScrollRecyclerView styleable array and its attribute indices, so views can
 * read these attributes through a TypedArray.
 */
package app.res;

import tool.app.safe.applocker.R;

/**
 * Attributes of the gallery's fast-scroll list (the same as R.styleable).
 */
public final class StyleableAttrs {

    public static final int[] FastScrollRecyclerView = R.styleable.FastScrollRecyclerView;
    /**
     * Each int is an index into the array above.
     */
    public static final int fastScrollEnabled = R.styleable.FastScrollRecyclerView_fastScrollEnabled;
    public static final int autoReverse = R.styleable.FastScrollRecyclerView_autoReverse;
    public static final int fastScrollPaddingTop = R.styleable.FastScrollRecyclerView_fastScrollPaddingTop;
    public static final int fastScrollPaddingBottom = R.styleable.FastScrollRecyclerView_fastScrollPaddingBottom;

    private StyleableAttrs() {
    }
}
