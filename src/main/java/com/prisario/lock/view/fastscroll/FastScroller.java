/*
 * Controls the fast-scroll thumb, its section toast and the scroll-to-top button for a
 * FastScrollRecyclerView. The view places the thumb through setThumbPosition and forwards touches
 * to onTouchEvent. A drag maps finger y to a scroll fraction, asks the view to scroll there and
 * shows the returned label in the toast. Shared int alpha drives the thumb and button: show sets
 * it to 255, and a delayed hideRunnable posted on the view starts fadeAnimator toward 0. While
 * alpha is 0 the thumb can't be grabbed, and nothing is drawn until the thumb has non-negative
 * coordinates.
 */
package com.prisario.lock.view.fastscroll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import res.ContextDrawables;

import util.DensityUtils;

import app.styles.StyleableAttrs;

import tool.app.safe.applocker.R;

public class FastScroller {

    /**
     * The value (-1, -1) means the thumb isn't placed yet.
     */
    private final Point thumbPosition = new Point(-1, -1);
    private final FastScrollToast toast;
    private final FastScrollRecyclerView recyclerView;
    private final FastScrollTopButton scrollTop;
    private final Drawable thumb;
    private final Rect tempRect = new Rect();
    /**
     * Minimum vertical finger travel before a drag move is handled.
     */
    private final int touchSlop;
    /**
     * Kept as one instance so removeCallbacks can cancel the pending post.
     */
    private final Runnable hideRunnable;

    private final Animator fadeAnimator;
    private final int thumbHeight;
    private final int thumbWidth;
    /**
     * Negative, so inset grows the touch area by 16dp on every side.
     */
    private final int thumbInset;
    /**
     * Shared by the thumb and the button, from 0 to 255; it stays 0 until show or setAlpha runs.
     */
    private int alpha;
    private int hideDelay;
    private boolean autoHide;
    private boolean dragging;
    /**
     * Finger distance below the thumb top at touch-down, so the thumb doesn't jump to the finger.
     */
    private int dragOffset;
    /**
     * Zero means no move has been handled since the last down or release.
     */
    private int lastY;

    public FastScroller(Context context, FastScrollRecyclerView recyclerView, AttributeSet attrs) {
        this.recyclerView = recyclerView;
        toast = new FastScrollToast(context, recyclerView);
        scrollTop = new FastScrollTopButton(context);
        thumbHeight = DensityUtils.dpToPx(context, 48);
        thumbWidth = DensityUtils.dpToPx(context, 34);
        thumbInset = DensityUtils.dpToPx(context, -16);
        thumb = ContextDrawables.getDrawable(context, R.drawable.ic_scroll_bar_thumb).mutate();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Attribute indices below are positions in the StyleableAttrs.fastScroller array.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.fastScroller, 0, 0);

        try {
            autoHide = a.getBoolean(0, true);
            hideDelay = a.getInteger(1, 1500);
            int toastBackgroundColor = a.getColor(6, 0xCCFFFFFF);
            int toastTextColor = a.getColor(10, 0xFF000000);
            float toastTextSize = a.getFloat(11, context.getResources().getDimension(R.dimen.font_size_middle));
            int toastHorizontalPadding = a.getDimensionPixelSize(7, DensityUtils.dpToPx(context, 12));
            int toastVerticalPadding = a.getDimensionPixelSize(8, DensityUtils.dpToPx(context, 4));
            int toastPositionMode = a.getInteger(9, 0);

            final Drawable scrollTopDrawable = a.getDrawable(12);
            // Size and offset come from getInt as plain pixel numbers; only the size default is
            // converted from dp.
            final int scrollTopDrawableSize = a.getInt(15, DensityUtils.dpToPx(context, 42));
            final int bottomOffset = a.getInt(14, 0);
            final boolean scrollTopVisible = a.getBoolean(13, true);

            setToastColor(toastBackgroundColor);
            setToastTextColor(toastTextColor);
            setToastTextSize(toastTextSize);
            setToastHorizontalPadding(toastHorizontalPadding);
            setToastVerticalPadding(toastVerticalPadding);
            setToastPosition(toastPositionMode);
            setScrollTopDrawable(scrollTopDrawable);
            setScrollTopSize(scrollTopDrawableSize);
            setTopButtonOffset(bottomOffset);
            setScrollTopEnabled(scrollTopVisible);
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            a.recycle();
        }

        // Calls setAlpha(int) on each frame, which repaints the view.
        fadeAnimator = ObjectAnimator.ofInt(this, "alpha", 255, 0);
        fadeAnimator.setInterpolator(new FastOutLinearInInterpolator());
        fadeAnimator.setDuration(200);
        hideRunnable = this::hideIfIdle;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Layout preview gets no show or hide behavior.
                if (FastScroller.this.recyclerView.isInEditMode()) {
                    return;
                }
                // Any drag or settle state makes the scroller fully visible and resets the hide
                // timer.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (FastScroller.this.recyclerView.isInEditMode()) {
                    return;
                }

                // Each scroll step re-posts the hide, so the fade begins hideDelay after the last
                // movement.
                if (autoHide) {
                    scheduleHide();
                }
            }
        });
    }

    private void hideIfIdle() {
        // Fades only from fully opaque and never mid-drag, so a fade already running isn't
        // restarted.
        if (!dragging && alpha == 255) fadeAnimator.start();
    }

    public void setListener(FastScrollListener listener) {
    }

    public void setToastColor(int backgroundColor) {
        toast.setBackgroundColor(backgroundColor);
    }

    public void setToastHorizontalPadding(int padding) {
        toast.setHorizontalPadding(padding);
    }

    public void setToastVerticalPadding(int padding) {
        toast.setVerticalPadding(padding);
    }

    public void setToastPosition(int positionMode) {
        toast.setPositionMode(positionMode);
    }

    public void setToastTextColor(int textColor) {
        toast.setTextColor(textColor);
    }

    public void setToastTextSize(float textSize) {
        toast.setTextSize(textSize);
    }

    public void setToastTypeface(Typeface typeface) {
        toast.setTypeface(typeface);
    }

    public void setTopButtonOffset(int bottomOffset) {
        scrollTop.setBottomOffset(bottomOffset);
    }

    public void show() {
        // Cancelling first keeps a running fade from overwriting the 255 set next.
        fadeAnimator.cancel();
        alpha = 255;
        thumb.setAlpha(alpha);
        scrollTop.setAlpha(alpha);

        if (autoHide) {
            scheduleHide();
        } else {
            cancelHide();
        }
    }

    protected void cancelHide() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(hideRunnable);
        }
    }

    public void draw(Canvas canvas) {
        // Thumb, toast and button are drawn in that order, so later ones paint on top.
        if (thumbPosition.x >= 0 && thumbPosition.y >= 0) {
            thumb.setBounds(thumbPosition.x, thumbPosition.y, thumbPosition.x + thumbWidth, thumbPosition.y + thumbHeight);
            thumb.draw(canvas);
            toast.draw(canvas);
            scrollTop.draw(canvas);
        }
    }

    public int getAlpha() {
        return alpha;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public Rect getScrollTopBounds() {
        return scrollTop.getBounds();
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isThumbHit(x, y)) {
                    // Stops parents from taking the gesture once the thumb is grabbed.
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                    // Example: thumb top 300 and finger at 320 give an offset of 20.
                    dragOffset = y - thumbPosition.y;
                    lastY = y;
                    toast.animateVisible(true);
                    show();
                    // Cancels the hide that show may have just posted, so the scroller can't fade
                    // during the drag.
                    cancelHide();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Example: with slop 8 and lastY 400, a move to 405 is ignored.
                    if (lastY != 0 && Math.abs(lastY - y) < touchSlop) {
                        return;
                    }

                    lastY = y;
                    boolean isInverted = recyclerView.isReverseLayout();
                    int nativeMinY = recyclerView.getFastScrollBarTop();
                    int nativeMaxY = recyclerView.getFastScrollBarBottom() - thumbHeight;
                    int clampedMinY = 0;
                    int clampedMaxY = nativeMaxY - nativeMinY;
                    // Example: bar from 100 to 1100 with a 48px thumb gives clampedMaxY 952;
                    // finger 600 with offset 20 gives 480, ratio about 0.504.
                    int clampedY = Math.max(clampedMinY, Math.min(clampedMaxY, y - dragOffset - nativeMinY));
                    float ratio = (float) clampedY / clampedMaxY;
                    // Reverse layouts flip the fraction, since their start is at the bottom.
                    float newRatio = isInverted ? 1f - ratio : ratio;
                    String sectionText = recyclerView.scrollToFractionAndGetLabel(newRatio);
                    toast.setText(sectionText);
                    // An empty label fades the toast out.
                    toast.animateVisible(!sectionText.isEmpty());
                    recyclerView.invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Reset on every release or cancel, even if no drag started.
                dragOffset = 0;
                lastY = 0;
                if (dragging) {
                    dragging = false;
                    toast.animateVisible(false);
                    // The hide is scheduled on release only when autoHide is on.
                    if (autoHide) {
                        scheduleHide();
                    }
                }
                break;
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isThumbHit(int x, int y) {
        // && binds tighter than ||, so this rejects a thumb with both coordinates negative or any
        // scroller alpha at 0 or below.
        if (thumbPosition.x < 0 && thumbPosition.y < 0 || alpha <= 0) {
            return false;
        }
        tempRect.set(thumbPosition.x, thumbPosition.y, thumbPosition.x + thumbWidth, thumbPosition.y + thumbHeight);
        // Example: with a 16px inset, a 34x48 thumb becomes a 66x80 touch area.
        tempRect.inset(thumbInset, thumbInset);
        return tempRect.contains(x, y);
    }

    public boolean isScrollTopHit(int x, int y) {
        return alpha > 0 && scrollTop.isVisible() && getScrollTopBounds().contains(x, y);
    }

    public void updateScrollTopPosition(int width, int bottom) {
        scrollTop.updateBounds(width, bottom);
    }

    protected void scheduleHide() {
        if (recyclerView != null) {
            // Removing first leaves at most one pending hide.
            cancelHide();
            recyclerView.postDelayed(hideRunnable, hideDelay);
        }
    }

    public void setHideDelay(int milliseconds) {
        this.hideDelay = milliseconds;
        // Re-posting applies the new delay to the current countdown.
        if (autoHide) {
            scheduleHide();
        }
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        if (autoHide) {
            scheduleHide();
        } else {
            cancelHide();
        }
    }

    public void setRtlRotation(boolean rotation) {
        scrollTop.setRtl(rotation);
    }

    @Keep
    public void setAlpha(int alpha) {
        // The toast has its own alpha, so this fade leaves it alone.
        this.alpha = alpha;
        thumb.setAlpha(alpha);
        scrollTop.setAlpha(alpha);
        recyclerView.invalidate();
    }

    public void setScrollTopDrawable(Drawable drawable) {
        scrollTop.setDrawable(drawable);
    }

    public void setScrollTopEnabled(boolean visible) {
        scrollTop.setVisible(visible);
    }

    public void setScrollTopSize(int drawableSize) {
        scrollTop.setSize(drawableSize);
    }

    public void setThumbPosition(int x, int y) {
        // Toast bounds are recomputed only when the thumb actually moves.
        if (thumbPosition.x == x && thumbPosition.y == y) {
            return;
        }

        thumbPosition.set(x, y);
        toast.updateBounds(thumbPosition.y);
    }
}
