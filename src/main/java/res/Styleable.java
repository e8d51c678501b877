/*
 * Names AnimationSizeView's custom XML attributes through the generated DcAnimationSizeView
 * styleable: one attribute array and thirteen indexes into it.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * Styleable attributes of AnimationSizeView.
 */
public final class Styleable {

    /**
     * Passed to obtainStyledAttributes. The int fields below are positions in the returned
     * TypedArray, not attribute ids, so they only work with this array.
     */
    public static final int[] AnimationSizeView = R.styleable.DcAnimationSizeView;
    /**
     * Each index is read with the TypedArray getter that matches its format, with a default for
     * any attribute the XML leaves unset.
     */
    public static final int AnimationSizeView_spacing = R.styleable.DcAnimationSizeView_dcSpacing;
    public static final int AnimationSizeView_lineSpacing = R.styleable.DcAnimationSizeView_dcLineSpacing;
    public static final int AnimationSizeView_description = R.styleable.DcAnimationSizeView_dcDescription;
    public static final int AnimationSizeView_size = R.styleable.DcAnimationSizeView_dcSize;
    public static final int AnimationSizeView_horizontal = R.styleable.DcAnimationSizeView_dcHorizontal;
    public static final int AnimationSizeView_centered = R.styleable.DcAnimationSizeView_dcCentered;
    public static final int AnimationSizeView_type = R.styleable.DcAnimationSizeView_dcType;
    public static final int AnimationSizeView_valueTextSize = R.styleable.DcAnimationSizeView_dcValueTextSize;
    /**
     * Value, unit and description each have their own text size index and colour index.
     */
    public static final int AnimationSizeView_unitTextSize = R.styleable.DcAnimationSizeView_dcUnitTextSize;
    public static final int AnimationSizeView_descriptionTextSize = R.styleable.DcAnimationSizeView_dcDescriptionTextSize;
    public static final int AnimationSizeView_valueTextColor = R.styleable.DcAnimationSizeView_dcValueTextColor;
    public static final int AnimationSizeView_unitTextColor = R.styleable.DcAnimationSizeView_dcUnitTextColor;
    public static final int AnimationSizeView_descriptionTextColor = R.styleable.DcAnimationSizeView_dcDescriptionTextColor;

    private Styleable() {
    }
}
