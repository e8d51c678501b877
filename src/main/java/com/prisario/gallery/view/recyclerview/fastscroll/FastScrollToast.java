/*
 * A rounded label drawn by the recycler view while fast scrolling, showing text beside the scroll
 * thumb or in the view's center. updateBounds sizes and places it from the measured text and
 * paddings, and draw paints it inside those bounds scaled by alpha. animateVisibility fades it by
 * running an ObjectAnimator on the "alpha" property, which calls setAlpha and so invalidates the
 * toast's area on each frame.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.res.Dimens;

import util.DensityUtils;
import util.RtlUtils;

public class FastScrollToast {
    private final Path path = new Path();
    /**
     * Eight values, one x and one y radius per corner, all 10 dp.
     */
    private final float[] cornerRadii;
    private final RectF backgroundRect = new RectF();
    private int backgroundColor = -1;
    private final Paint backgroundPaint;
    private final FastScrollRecyclerView recyclerView;
    private final Rect bounds = new Rect();
    private final Rect textBounds = new Rect();
    private final Paint textPaint;
    private String text;
    private float alpha = 1.0f;
    private ObjectAnimator alphaAnimator;
    private boolean visible;
    private int paddingHorizontal;
    private int paddingVertical;
    /**
     * 1 centers the toast in the view; any other value places it beside the scroll bar.
     */
    private int position;

    FastScrollToast(Context context, FastScrollRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text starts invisible; draw sets its alpha on each pass.
        textPaint.setAlpha(0);
        setTextSize(context.getResources().getDimension(Dimens.toastTextSize));
        final float r = DensityUtils.dp2px(context, 10f);
        cornerRadii = new float[]{r, r, r, r, r, r, r, r};
    }

    public void animateVisibility(boolean show) {
        // Repeated calls with the same state do nothing, so an ongoing fade is not restarted.
        if (visible != show) {
            visible = show;

            if (alphaAnimator != null) {
                // A running fade is cancelled so two animators cannot set alpha at once.
                alphaAnimator.cancel();
            }

            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", show ? 1f : 0f);
            alphaAnimator.setDuration(show ? 200 : 150);
            alphaAnimator.start();
        }
    }

    public void draw(Canvas canvas) {
        // If no content
        if (!hasContent()) {
            return;
        }
        // A top of 0 or less, including the empty bounds set when there is no content, skips
        // drawing.
        if (bounds.top > 0) {
            final int save = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            backgroundRect.set(bounds);
            // The canvas is already translated to the bounds, so the rectangle is rebuilt at the
            // origin.
            backgroundRect.offsetTo(0, 0);
            path.reset();
            path.addRoundRect(backgroundRect, cornerRadii, Path.Direction.CW);
            final float textX = bounds.width() / 2f;
            // Places the baseline so the text's height sits centered in the box.
            final float textY = (bounds.height() + textBounds.height()) / 2f;
            // The fade scales the background color's own alpha rather than replacing it.
            backgroundPaint.setAlpha((int) (Color.alpha(backgroundColor) * alpha));
            textPaint.setAlpha((int) (alpha * 255f));
            canvas.drawPath(path, backgroundPaint);
            canvas.drawText(text, textX, textY, textPaint);
            canvas.restoreToCount(save);
        }
    }

    public boolean hasContent() {
        return alpha > 0f && !TextUtils.isEmpty(text);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(color);
    }

    public void setHorizontalPadding(int padding) {
        this.paddingHorizontal = padding;
    }

    public void setVerticalPadding(int padding) {
        this.paddingVertical = padding;
    }

    public void setText(String text) {
        // Text is measured again only when it changes; the width is then replaced with
        // measureText's advance width.
        if (!text.equals(this.text)) {
            this.text = text;
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // We don't care about the text height
            textBounds.right = (int) (textBounds.left + textPaint.measureText(text));
        }
    }

    @SuppressWarnings({"UnusedDeclaration", "unused"})
    @Keep
    public float getAlpha() {
        return alpha;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    /**
     * Box size is the text size plus padding on both sides: 100x20 text with 16 px horizontal and
     * 8 px vertical padding gives 132x36. Beside the bar, the box is vertically centered on the
     * thumb whose top is atOffsetY and kept 1.5 scroll-bar widths from the edge the bar sits on.
     */
    public void updateBounds(int atOffsetY) {
        if (hasContent()) {
            final int height = textBounds.height() + 2 * paddingVertical;
            final int width = textBounds.width() + 2 * paddingHorizontal;
            if (position == 1) {
                bounds.left = (recyclerView.getWidth() - width) / 2;
                bounds.right = bounds.left + width;
                bounds.top = (recyclerView.getHeight() - height) / 2;
            } else {
                if (RtlUtils.isRtl(recyclerView)) {
                    bounds.left = (int) (recyclerView.getScrollBarWidth() * 1.5f);
                    bounds.right = bounds.left + width;
                } else {
                    bounds.right = (int) (recyclerView.getWidth() - recyclerView.getScrollBarWidth() * 1.5f);
                    bounds.left = bounds.right - width;
                }
                bounds.top = atOffsetY + (recyclerView.getScrollBarThumbHeight() - height) / 2;
            }
            bounds.bottom = bounds.top + height;
        } else {
            bounds.setEmpty();
        }
    }

    @SuppressWarnings({"UnusedDeclaration", "unused"})
    @Keep
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        // Only the toast's last bounds are redrawn on each animation frame.
        recyclerView.invalidate(bounds);
    }
}
