/*
 * Draws a rounded label with section text next to the fast-scroll thumb, or centered in the list.
 * FastScroller feeds it text with setText, places it through updateBounds when the thumb moves,
 * toggles it with animateVisible and paints it from its own draw. Visibility is a float alpha from
 * 0 to 1 that an ObjectAnimator drives through the kept getAlpha/setAlpha pair. Each setAlpha
 * repaints only the current toast rectangle. canShow gates both layout and painting, so nothing is
 * placed or drawn until text is non-empty and alpha is above zero.
 */
package com.prisario.lock.view.fastscroll;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import res.ContextDrawables;

import util.DensityUtils;
import util.RtlUtils;

import tool.app.safe.applocker.R;

public class FastScrollToast {
    /**
     * Reused by each draw call and reset before the rounded rectangle is added.
     */
    private final Path path = new Path();
    private final RectF backgroundRect = new RectF();
    /**
     * Toast position in list-view coordinates; it is emptied whenever canShow is false at layout
     * time.
     */
    private final Rect toastRect = new Rect();
    /**
     * Filled by setText; right is then replaced with the advance width from measureText.
     */
    private final Rect textBounds = new Rect();

    private final Paint backgroundPaint;
    private final Paint textPaint;
    /**
     * Eight values, an x and y radius for each of the four corners, all 10dp.
     */
    private final float[] cornerRadii;
    private final FastScrollRecyclerView recyclerView;
    private ObjectAnimator alphaAnimator;
    private Drawable background;

    private int horizontalPadding;
    private int verticalPadding;
    private String text;

    private float alpha = 1;
    private int backgroundColor = 0xFFFFFFFF;
    /**
     * Target state of the last animateVisible call, not the current alpha.
     */
    private boolean visible;

    // position mode
    private int positionMode;

    FastScrollToast(Context context, FastScrollRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        background = ContextDrawables.getDrawable(context, RtlUtils.isRtl(recyclerView) ? R.drawable.ic_scroll_toast_bg_rtl : R.drawable.ic_scroll_toast_bg);
        if (background != null) {
            // Mutating lets setBounds and setAlpha here leave other users of the same drawable
            // resource untouched.
            background = background.mutate();
        }
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Starts transparent; draw overwrites this from alpha on every frame.
        textPaint.setAlpha(0);
        setTextSize(context.getResources().getDimension(R.dimen.font_size_middle));
        float cornerRadius = DensityUtils.dpToPx(context, 10);
        cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
    }

    /**
     * Animates the toast into the visible or invisible state.
     */
    public void animateVisible(boolean visible) {
        // Same target returns early, so repeated calls on each drag move don't restart a running
        // fade.
        if (this.visible != visible) {
            this.visible = visible;

            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }

            // Animates the "alpha" property through setAlpha/getAlpha by reflection, starting from
            // the current value, which is why both are marked @Keep.
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", visible ? 1 : 0);
            alphaAnimator.setDuration(visible ? 200 : 150);
            alphaAnimator.start();
        }
    }

    public void draw(Canvas canvas) {
        // An emptied toastRect has top 0, so this check also skips a toast that failed canShow
        // during layout.
        if (canShow() && toastRect.top > 0) {
            int save = canvas.save();
            // Translating lets the path and drawable be built at the origin; restoreToCount undoes
            // it.
            canvas.translate(toastRect.left, toastRect.top);
            backgroundRect.set(toastRect);
            backgroundRect.offsetTo(0, 0);
            path.reset();
            path.addRoundRect(backgroundRect, cornerRadii, Path.Direction.CW);
            // Baseline for the text, e.g. toast height 28 and text height 20 give (28+20)/2 = 24.
            float textY = (toastRect.height() + textBounds.height()) / 2f;
            // Scales the colour's own alpha, e.g. 0xCC (204) at alpha 0.5 gives 102.
            backgroundPaint.setAlpha((int) (alpha * Color.alpha(backgroundColor)));
            textPaint.setAlpha((int) (alpha * 255));
            float centerX = (backgroundRect.left + backgroundRect.right) / 2f;
            float centerY = (backgroundRect.top + backgroundRect.bottom) / 2f;
            // Half the larger side makes the drawable a square centered on the toast, e.g. a
            // 100x40 toast gets a 100x100 square from y -30 to 70.
            float radius = Math.max(backgroundRect.width(), backgroundRect.height()) / 2f;
            canvas.drawPath(path, backgroundPaint);
            background.setBounds((int) (centerX - radius), (int) (centerY - radius), (int) (centerX + radius), (int) (centerY + radius));
            background.setAlpha((int) (alpha * 255));
            background.draw(canvas);
            // Align.CENTER makes x the text's midpoint, so half the toast width centers it.
            canvas.drawText(text, toastRect.width() / 2f, textY, textPaint);
            canvas.restoreToCount(save);
        }
    }

    public boolean canShow() {
        // Text is null before the first setText, and TextUtils.isEmpty treats that as empty.
        return alpha > 0 && !TextUtils.isEmpty(text);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
    }

    public void setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
    }

    public void setVerticalPadding(int padding) {
        this.verticalPadding = padding;
    }

    public void setText(String text) {
        // Unchanged text skips re-measuring during drag moves that stay in one section.
        if (text.equals(this.text)) {
            return;
        }

        this.text = text;
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        textBounds.right = (int) (textBounds.left + textPaint.measureText(text));
    }

    @Keep
    public float getAlpha() {
        return alpha;
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setPositionMode(int positionMode) {
        this.positionMode = positionMode;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void updateBounds(int thumbY) {
        if (canShow()) {
            // Size comes from the measured text plus padding on both sides, e.g. 20px text with
            // 4px vertical padding is 28px tall.
            int height = textBounds.height() + verticalPadding * 2;
            int width = textBounds.width() + horizontalPadding * 2;

            // mode 1 centers the toast in the view, otherwise it follows the thumb
            if (positionMode == 1) {
                toastRect.left = (recyclerView.getWidth() - width) / 2;
                toastRect.right = toastRect.left + width;
                toastRect.top = (recyclerView.getHeight() - height) / 2;
            } else {
                if (RtlUtils.isRtl(recyclerView)) {
                    toastRect.left = (int) (recyclerView.getScrollBarWidth() * 1.5f);
                    toastRect.right = toastRect.left + width;
                } else {
                    // Keeps the right edge 1.5 scrollbar widths from the view's right, e.g. width
                    // 1080 and scrollbar 40 give right 1020.
                    toastRect.right = (int) (recyclerView.getWidth() - recyclerView.getScrollBarWidth() * 1.5f);
                    toastRect.left = toastRect.right - width;
                }
                // Centers the toast on the thumb vertically, e.g. a 48px thumb at y 500 and a 28px
                // toast give top 510.
                toastRect.top = thumbY + (recyclerView.getScrollBarThumbHeight() - height) / 2;
            }
            toastRect.bottom = toastRect.top + height;
        } else {
            toastRect.setEmpty();
        }
    }

    @Keep
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        // Invalidates only the last laid-out toast area, not the whole list.
        recyclerView.invalidate(toastRect);
    }
}
