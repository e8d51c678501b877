/*
 * Custom view that draws a number, its unit and a description, either in one row or with the
 * number on the left and unit over description on the right. setSize turns the float size into
 * valueText and unitText according to type and requests a redraw, so onDraw only lays out cached
 * strings. animateSize tweens size over 200 ms with an ObjectAnimator that calls setSize by name,
 * and onMeasure derives a wrap-content height from text sizes alone.
 */
package com.prisario.deepcleanmodel.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import res.Styleable;

import util.DensityUtils;

public class AnimationSizeView extends View {

    private ObjectAnimator sizeAnimator;
    private boolean centered = true;
    private String description;
    private String valueText;
    private String unitText;
    private Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Raw value in bytes, or in degrees Celsius for both temperature types.
     */
    private float size;
    private int type;
    private boolean horizontal;
    /**
     * spacing is the horizontal gap between parts; lineSpacing is the vertical gap between unit
     * and description when stacked.
     */
    private float spacing, lineSpacing;

    public AnimationSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Attributes are read only when attrs is given; otherwise the paints keep Paint's
            // default text size and color.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.AnimationSizeView);
            spacing = typedArray.getDimension(Styleable.AnimationSizeView_spacing, 0);
            lineSpacing = typedArray.getDimension(Styleable.AnimationSizeView_lineSpacing, 0);
            description = typedArray.getString(Styleable.AnimationSizeView_description);
            size = typedArray.getInt(Styleable.AnimationSizeView_size, 0);
            horizontal = typedArray.getBoolean(Styleable.AnimationSizeView_horizontal, false);
            centered = typedArray.getBoolean(Styleable.AnimationSizeView_centered, true);
            type = typedArray.getInt(Styleable.AnimationSizeView_type, 0);
            float valueSize = typedArray.getDimension(Styleable.AnimationSizeView_valueTextSize, 48f);
            float unitSize = typedArray.getDimension(Styleable.AnimationSizeView_unitTextSize, 32f);
            float descriptionSize = typedArray.getDimension(Styleable.AnimationSizeView_descriptionTextSize, 32f);
            int valueColor = typedArray.getColor(Styleable.AnimationSizeView_valueTextColor, Color.WHITE);
            int unitColor = typedArray.getColor(Styleable.AnimationSizeView_unitTextColor, Color.WHITE);
            int descriptionColor = typedArray.getColor(Styleable.AnimationSizeView_descriptionTextColor, Color.WHITE);
            typedArray.recycle();
            valuePaint.setTextSize(valueSize);
            unitPaint.setTextSize(unitSize);
            descriptionPaint.setTextSize(descriptionSize);
            valuePaint.setColor(valueColor);
            unitPaint.setColor(unitColor);
            descriptionPaint.setColor(descriptionColor);
        }
        if (description == null) {
            description = "";
        }
        // Runs setSize once so valueText and unitText exist before the first onDraw measures them.
        setSize(size);
    }

    private void drawHorizontal(Canvas canvas) {
        float valueSize = valuePaint.measureText(valueText);
        float unitSize = unitPaint.measureText(unitText);
        float descriptionSize = descriptionPaint.measureText(description);
        // Row width used for centering: in a 300 px wide view without padding, a 200 px row starts
        // at x 50.
        float width =
                valueSize + spacing + unitSize + spacing + descriptionSize;
        // Vertical center of the content area; each text is drawn at the baseline
        // DensityUtils.getBaseline returns for its paint and this center.
        float startY =
                getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float startX;
        if (centered) {
            startX =
                    getPaddingLeft()
                            + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2f;
        } else {
            startX = getPaddingLeft();
        }
        canvas.drawText(valueText, startX, DensityUtils.getBaseline(valuePaint, startY), valuePaint);
        canvas.drawText(
                unitText,
                startX + valueSize + spacing,
                DensityUtils.getBaseline(unitPaint, startY),
                unitPaint);
        canvas.drawText(
                description,
                startX + valueSize + spacing + unitSize + spacing,
                DensityUtils.getBaseline(descriptionPaint, startY),
                descriptionPaint);
    }

    private void drawVertical(Canvas canvas) {
        float valueSize = valuePaint.measureText(valueText);
        float unitSize = unitPaint.measureText(unitText);
        float descriptionSize = descriptionPaint.measureText(description);

        // The number is centered alone by its text size, while unit and description form a block
        // of totalHeight centered beside it.
        float height = valuePaint.getTextSize();
        float totalHeight =
                unitPaint.getTextSize() + lineSpacing + descriptionPaint.getTextSize();
        float width = spacing + valueSize + Math.max(unitSize, descriptionSize);
        float startX;
        if (centered) {
            startX =
                    getPaddingLeft()
                            + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2f;
        } else {
            startX = getPaddingLeft();
        }

        float startY0 = getPaddingTop() + (getHeight()
                - getPaddingTop() - getPaddingBottom() - height) / 2f;
        canvas.drawText(valueText, startX, DensityUtils.getBaseline(valuePaint,
                startY0 + valuePaint.getTextSize() / 2f), valuePaint);

        float startX1 = startX + valueSize + spacing;
        // Top of the unit and description block: with 100 px of content height, 20 px texts and 10
        // px lineSpacing, totalHeight is 50, the block spans 25 to 75 and the unit is centered at
        // 35.
        float startY1 = getPaddingTop() + (getHeight()
                - getPaddingTop() - getPaddingBottom() - totalHeight) / 2f;
        canvas.drawText(unitText, startX1, DensityUtils.getBaseline(
                unitPaint, startY1
                        + unitPaint.getTextSize() / 2f), unitPaint);

        // Bottom of the block; the description is centered half its text size above it, at 65 in
        // the same example.
        float startY2 = getPaddingTop() + (getHeight()
                - getPaddingTop() - getPaddingBottom() + totalHeight) / 2f;
        canvas.drawText(description, startX1, DensityUtils.getBaseline(
                descriptionPaint,
                startY2 - descriptionPaint.getTextSize() / 2f),
                descriptionPaint);
    }

    public void animateSize(float newSize) {
        // Cancelling first keeps two tweens from writing size at once; the new one starts from
        // wherever the cancelled one stopped.
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
            sizeAnimator = null;
        }
        // A view that isn't visible jumps straight to the new value.
        if (getVisibility() != VISIBLE) {
            setSize(newSize);
        } else {
            // The start value is passed explicitly, so ObjectAnimator only needs the setter found
            // through the name "size".
            sizeAnimator = ObjectAnimator.ofFloat(this, "size", size, newSize);
            sizeAnimator.setDuration(200);
            sizeAnimator.start();
        }
    }

    public long getSize() {
        return (long) this.size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (horizontal) {
            drawHorizontal(canvas);
        } else {
            drawVertical(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an AT_MOST height is rewritten; other modes pass through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int oldHeight = MeasureSpec.getSize(heightMeasureSpec);
            int textSize;
            if (horizontal) {
                textSize = (int) Math.max(
                        Math.max(valuePaint.getTextSize(),
                                unitPaint.getTextSize()),
                        descriptionPaint.getTextSize());
            } else {

                // Stacked layout takes the taller of number and block: with default sizes 48
                // versus 32 + 0 + 32 = 64 gives 64.
                textSize = Math.max(
                        (int) valuePaint.getTextSize(),
                        (int) (unitPaint.getTextSize() + lineSpacing + descriptionPaint.getTextSize()));
            }
            int newHeight =
                    textSize + (getPaddingTop()
                            + getPaddingBottom());
            // A zero bound is ignored instead of forcing zero height; otherwise the result never
            // exceeds the parent's bound.
            if (oldHeight > 0) {
                newHeight = Math.min(newHeight, oldHeight);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDescriptionText(int res) {
        setDescriptionText(getContext().getString(res));
    }

    public void setDescriptionText(String text) {
        this.description = text;
        // postInvalidate also works off the UI thread; no relayout is needed because measured
        // height depends only on text sizes.
        postInvalidate();
    }

    // 0: 文件大小, 1: 摄氏度, 2: 华氏度
    @Keep
    public void setSize(float size) {
        // @Keep stops shrinking from removing or renaming this setter, which ObjectAnimator finds
        // only by reflection.
        this.size = size;
        if (type == 0) {
            // 1024-based steps: 1536 gives 1.5 KB, 5,000,000 gives 4.8 MB, and under 1024 a whole
            // number of B. String.format uses the default locale, so the separator can be a comma.
            if (size >= (1024 * 1024 * 1024)) {
                unitText = "GB";
                valueText = String.format("%.1f", size / (1024 * 1024 * 1024));
            } else if (size >= (1024 * 1024)) {
                unitText = "MB";
                valueText = String.format("%.1f", size / (1024 * 1024));
            } else if (size >= 1024) {
                unitText = "KB";
                valueText = String.format("%.1f", size / (1024));
            } else {
                unitText = "B";
                valueText = String.valueOf((int) size);
            }
        } else if (type == 1) {
            unitText = "℃";
            valueText = String.valueOf((int) size);
        } else if (type == 2) {
            unitText = "℉";
            // Converts from Celsius: 25 gives 1.8 × 25 + 32 = 77, truncated to an int.
            valueText =
                    String.valueOf((int) (1.8 * size + 32));
        }
        postInvalidate();
    }

    public void setType(int type) {
        this.type = type;
        // Re-formats the current size for the new type; setSize already posts the redraw.
        setSize(size);
        postInvalidate();
    }
}
