/*
 * FrameLayout whose height is its measured width times the aspectRatio attribute, which defaults
 * to 1 for a square.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import res.AttrIds;

public class SquareFrameLayout extends FrameLayout {
    private float aspectRatio = 1.0f;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.aspectAttrs);
        aspectRatio = typedArray.getFloat(AttrIds.aspectRatioAttr, 1f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so
        // an unconstrained width yields zero size. The incoming height spec is ignored.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        // For example, width 300 with ratio 1.5 gives height 450, with the product truncated to
        // int.
        int height = (int) (width * aspectRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    }
}
