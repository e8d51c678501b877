/*
 * Keeps the thumb rectangle of a fast-scroll list and draws it with a fading alpha, optionally
 * with a topping drawable. Callers place it with setThumbPosition and pass touches to
 * handleTouchEvent. A move maps the finger's y to a fraction of the track, asks the list to scroll
 * there and return text, and shows that text in the toast. The press state is reported to an
 * optional listener.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import util.DensityUtils;

/**
 * The thumb of a fast-scroll list: drawn at the list's edge, dragged to scroll the list to the
 * same fraction, with a toast of the item's text beside it. A tap on the area above the thumb's
 * track (the "topping" area) jumps to the list's start.
 */
public class FastScroller {

    private final FastScrollRecyclerView recyclerView;
    private final FastScrollToast toast;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A left edge of -1 means no thumb; draw, isNearThumb and isInToppingArea all check for left
     * >= 0.
     */
    private final Rect thumbRect = new Rect();
    private final int thumbWidth;
    private final int thumbHeight;
    /**
     * Margin around the thumb that isNearThumb still counts as a hit.
     */
    private final int touchInset;
    /**
     * At 0 the thumb is not drawn; placing it with setThumbPosition sets this to 255.
     */
    private int alpha = 0;
    private boolean thumbPressed;
    /**
     * Distance from the finger to the thumb's top at press, so a drag keeps the grab point instead
     * of jumping.
     */
    private int touchOffset;
    /**
     * Container height from updateContainerSize, used for the track length.
     */
    private int height;
    private boolean autoHideEnabled = true;
    private int autoHideDelay = 1500;
    private boolean toppingEnabled;
    private int toppingSize;
    private int toppingBottomPadding;
    private Drawable toppingDrawable;
    private ThumbPressListener thumbPressListener;

    public FastScroller(Context context, FastScrollRecyclerView recyclerView, AttributeSet attrs) {
        this.recyclerView = recyclerView;
        toast = new FastScrollToast(context, recyclerView);
        thumbWidth = DensityUtils.dp2px(context, 6f);
        thumbHeight = DensityUtils.dp2px(context, 48f);
        touchInset = DensityUtils.dp2px(context, 24f);
        toppingSize = DensityUtils.dp2px(context, 40f);
        thumbPaint.setColor(Color.GRAY);
        thumbRect.set(-1, -1, -1, -1);
    }

    public boolean isThumbPressed() {
        return thumbPressed;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        recyclerView.invalidate();
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getScrollBarWidth() {
        return thumbWidth;
    }

    public void setThumbPosition(int x, int y) {
        if (x < 0) {
            thumbRect.set(-1, -1, -1, -1);
        } else {
            thumbRect.set(x, y, x + thumbWidth, y + thumbHeight);
            alpha = 255;
        }
        recyclerView.invalidate();
    }

    public void draw(Canvas canvas) {
        if (thumbRect.left < 0 || alpha == 0) {
            return;
        }
        thumbPaint.setAlpha(alpha);
        canvas.drawRect(thumbRect, thumbPaint);
        if (toppingEnabled && toppingDrawable != null) {
            // Drawn from toppingSize left of the thumb to its right edge, and from the top down to
            // toppingSize.
            toppingDrawable.setBounds(thumbRect.left - toppingSize, 0, thumbRect.right, toppingSize);
            toppingDrawable.draw(canvas);
        }
        toast.draw(canvas);
    }

    /** The jump-to-start area: the top of the bar, while topping is on. */
    public boolean isInToppingArea(int x, int y) {
        // Uses the drawable's left and top bounds but has no right limit.
        return toppingEnabled && thumbRect.left >= 0 && y < toppingSize && x >= thumbRect.left - toppingSize;
    }

    public boolean isNearThumb(int x, int y) {
        // Has no right limit; it is bounded only on the left and vertically, with touchInset of
        // slack.
        return thumbRect.left >= 0 && x >= thumbRect.left - touchInset && y >= thumbRect.top - touchInset
                && y <= thumbRect.bottom + touchInset;
    }

    public void handleTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchOffset = y - thumbRect.top;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Track = height - thumbHeight - toppingBottomPadding, floored at 1 to avoid
                // dividing by zero. E.g. height 1000, thumb 144, padding 0 gives 856; a finger at
                // 500 with offset 72 gives 428 / 856 = 0.5.
                int track = Math.max(1, height - thumbHeight - toppingBottomPadding);
                // The fraction is clamped to 0..1, so dragging past either end stops at the list's
                // start or end.
                float fraction = Math.max(0f, Math.min(1f, (y - touchOffset) / (float) track));
                toast.setText(recyclerView.scrollToFractionAndGetText(fraction));
                toast.animateVisibility(true);
                toast.updateBounds(thumbRect.top);
                break;
            // Up, cancel and any other action release the press and fade the toast.
            default:
                setPressed(false);
                toast.animateVisibility(false);
                break;
        }
    }

    private void setPressed(boolean pressed) {
        thumbPressed = pressed;
        if (thumbPressListener != null) {
            thumbPressListener.onThumbPressed(pressed);
        }
    }

    public void updateContainerSize(int width, int height) {
        this.height = height;
    }

    public void setAutoHideDelay(int delay) {
        autoHideDelay = delay;
    }

    public void setAutoHideEnabled(boolean enabled) {
        autoHideEnabled = enabled;
    }

    public void setAutoReverse(boolean autoReverse) {
    }

    public void setToppingBottomPadding(int padding) {
        toppingBottomPadding = padding;
    }

    public void setToppingDrawable(Drawable drawable) {
        toppingDrawable = drawable;
    }

    public void setToppingEnabled(boolean enabled) {
        toppingEnabled = enabled;
    }

    public void setToppingSize(int size) {
        toppingSize = size;
    }

    public void setThumbPressListener(ThumbPressListener listener) {
        thumbPressListener = listener;
    }

    public void setToastBgColor(int color) {
        toast.setBackgroundColor(color);
    }

    public void setToastPosition(int position) {
        toast.setPosition(position);
    }

    public void setToastTextColor(int color) {
        toast.setTextColor(color);
    }

    public void setToastTextSize(float size) {
        toast.setTextSize(size);
    }

    public void setToastTypeface(Typeface typeface) {
        toast.setTypeface(typeface);
    }
}
