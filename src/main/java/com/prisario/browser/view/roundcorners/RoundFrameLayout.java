/*
 * Draws a FrameLayout clipped to a rounded rectangle with a 5dp corner radius and paints an
 * optional border over its children. The constructor installs an outline provider and turns on
 * outline clipping, which cuts the content to the rounded shape. dispatchDraw strokes the border
 * after the children are drawn, so it stays on top of them. The two setters change the shared
 * paint and invalidate to trigger a redraw.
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
import android.widget.FrameLayout;

/**
 * A FrameLayout with rounded corners and a border of settable width and colour drawn over its
 * children.
 */
public class RoundFrameLayout extends FrameLayout {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5dp converted to pixels: at a density of 3.0 the radius is 15px. It is fixed at
        // construction and shared by the outline and the border.
        radius = 5 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        // Clears the skip-drawing flag a ViewGroup sets by default, so this view's own draw pass
        // runs.
        setWillNotDraw(false);
        // Without clipping, the outline below would only shape shadows and would not cut the
        // children.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    /**
     * The width is in pixels. The paint's default of 0 means no border, because dispatchDraw skips
     * drawing at zero width.
     */
    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float width = strokePaint.getStrokeWidth();
        if (width > 0) {
            // A stroke is centred on its path, so the rect is inset by half the width. For
            // example, a width of 4 on a 100x50 view gives the rect (2,2,98,48), which keeps the
            // whole stroke inside the clipped shape.
            rect.set(width / 2, width / 2, getWidth() - width / 2, getHeight() - width / 2);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
    }
}
