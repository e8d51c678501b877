/*
 * Gathers, for five custom views, each R.styleable array together with the indexes into it, so a
 * view can pass the array to obtainStyledAttributes and read each attribute from the returned
 * TypedArray by its index.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * Styleable attributes of the cleaner's views: the card (SelmeVioItemView), the square layouts,
 * the rounded image and the wave.
 */
public final class AttrIds {

    public static final int[] itemAttrs = R.styleable.DcItemView;
    /**
     * Each index belongs only to the array above it: titleAttr must be read from a TypedArray
     * obtained with itemAttrs, not with aspectAttrs or any other array.
     */
    public static final int titleAttr = R.styleable.DcItemView_dcTitle;
    public static final int summeryAttr = R.styleable.DcItemView_dcSummery;
    public static final int actionTextAttr = R.styleable.DcItemView_dcActionText;
    public static final int iconColorAttr = R.styleable.DcItemView_dcIconColor;
    public static final int showLoadingAttr = R.styleable.DcItemView_dcShowLoading;
    public static final int iconResIdAttr = R.styleable.DcItemView_dcIconResId;

    /**
     * A single-entry group: aspectRatioAttr is the one index read from aspectAttrs.
     */
    public static final int[] aspectAttrs = R.styleable.DcAspect;
    public static final int aspectRatioAttr = R.styleable.DcAspect_dcAspectRatio;

    public static final int[] cornerAttrs = R.styleable.DcCorner;
    public static final int cornerWidthAttr = R.styleable.DcCorner_dcCornerWidth;
    public static final int cornerHeightAttr = R.styleable.DcCorner_dcCornerHeight;

    public static final int[] roundedAttrs = R.styleable.DcRounded;
    public static final int topLeftAttr = R.styleable.DcRounded_dcTopLeft;
    public static final int bottomLeftAttr = R.styleable.DcRounded_dcBottomLeft;
    public static final int topRightAttr = R.styleable.DcRounded_dcTopRight;
    public static final int bottomRightAttr = R.styleable.DcRounded_dcBottomRight;

    public static final int[] waveAttrs = R.styleable.DcWave;
    public static final int waveMinRadiusAttr = R.styleable.DcWave_dcWaveMinRadius;
    public static final int waveMaxRadiusAttr = R.styleable.DcWave_dcWaveMaxRadius;
    public static final int waveDurationAttr = R.styleable.DcWave_dcWaveDuration;
    public static final int waveIntervalAttr = R.styleable.DcWave_dcWaveInterval;

    /**
     * Private constructor: the class holds constants only and is never instantiated.
     */
    private AttrIds() {
    }
}
