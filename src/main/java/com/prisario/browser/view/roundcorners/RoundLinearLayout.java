/*
 * Clips a LinearLayout to a pill shape whose corner radius is half its height, and strokes a 1dp
 * outline over its children in dispatchDraw. The stroke colour starts fully transparent, so no
 * border shows until setStrokeColor is called.
 */
package com.prisario.browser.view.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/**
 * A LinearLayout with fully rounded ends (a pill) and an outline stroke: its background is clipped
 * to the rounded shape.
 */
public class RoundLinearLayout extends LinearLayout {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        // 1dp in pixels; unlike the colour, the width has no setter.
        strokePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        // ARGB 0 is fully transparent, so the outline is invisible by default.
        strokePaint.setColor(0);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A radius of half the height makes both ends semicircles: a 40px-tall view gets a
                // 20px radius. The radius is recomputed from the current size each time the
                // outline is queried.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2f);
            }
        });
        setClipToOutline(true);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float half = strokePaint.getStrokeWidth() / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // The radius shrinks along with the rect so the inset border stays a true pill. For
        // example, a height of 40 and a stroke of 3 give half = 1.5, a rect 37px tall, and radius
        // 18.5, which is exactly half of 37.
        float radius = getHeight() / 2f - half;
        canvas.drawRoundRect(rect, radius, radius, strokePaint);
    }
}
