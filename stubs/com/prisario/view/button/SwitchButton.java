// Stand-in for the maker's widget library switch (com.prisario.view.button.SwitchButton): an
// on/off switch drawn in code, with setChecked(checked, animate).
package com.prisario.view.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor;
    private ValueAnimator animator;
    /** Thumb place while animating: 0 = off, 1 = on. */
    private float position;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            onColor = value.data;
        } else {
            onColor = 0xFF2D7BF4;
        }
        setBackground(null);
        setButtonDrawable(null);
        setClickable(true);
    }

    /** Sets the state, sliding the thumb when animate is true. */
    public void setChecked(boolean checked, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float from = isChecked() ? 1f : 0f;
        super.setChecked(checked);
        if (animate && isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(from, checked ? 1f : 0f);
            animator.setDuration(200);
            animator.addUpdateListener(a -> {
                position = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
        invalidate();
    }

    /**
     * A tap does not flip the switch by itself: its callers set the new state (the settings rows,
     * the notification screen's click listener, which first checks for notification access).
     */
    @Override
    public void toggle() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (44 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (26 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float place = animator != null && animator.isRunning() ? position : (isChecked() ? 1f : 0f);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float trackHeight = Math.min(height, width / 1.7f);
        float trackTop = top + (height - trackHeight) / 2f;
        float radius = trackHeight / 2f;

        paint.setColor(blend(0xFFBDBDBD, onColor, place));
        paint.setAlpha(isEnabled() ? 255 : 110);
        rect.set(left, trackTop, left + width, trackTop + trackHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = trackHeight * 0.1f;
        float thumbRadius = radius - inset;
        float cx = left + radius + (width - 2 * radius) * place;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, trackTop + radius, thumbRadius, paint);
    }

    private static int blend(int from, int to, float t) {
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * t);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
