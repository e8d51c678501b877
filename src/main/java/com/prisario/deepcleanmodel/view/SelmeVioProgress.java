/*
 * Circular progress ring drawn as a faint full circle with a colored arc over it. setProgress
 * turns progress/total into a clamped fraction and an arc angle. onMeasure and setLineSize keep
 * the arc bounds inset by half the stroke, and onDraw paints the track and the arc, both starting
 * from the left side of the circle.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.clean2.ColorUtils;

import util.DensityUtils;

public class SelmeVioProgress extends SelmeVioProgressBase {

    private final Paint paint;
    private final RectF arcBounds;

    private int sweepAngle;

    private int targetAngle;

    private int lineSize;

    private float progress;

    public SelmeVioProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelmeVioProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineSize = DensityUtils.dpToPx(context, 10);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineSize);
        paint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds = new RectF();
    }

    @Override
    public void setProgress(long progress, long total, boolean force) {
        // The fraction is clamped to 0..1; for example, 3 of 4 gives 0.75 and a 270 degree arc. A
        // positive progress over a total of 0 divides to infinity and clamps to a full circle.
        this.progress = Math.min(1f, Math.max(0f, progress / (float) total));
        sweepAngle = targetAngle = Math.max(0, (int) (360 * this.progress));
        // Without force, the new angle appears only at the next redraw triggered elsewhere.
        if (force) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x4dffffff);
        // -180 degrees is the leftmost point of the circle, and the arc runs clockwise from there.
        canvas.drawArc(arcBounds, -180, 360, false, paint);
        // The arc color moves from the first color toward the second as the arc grows, using
        // sweepAngle / 360 as the blend fraction.
        paint.setColor(ColorUtils.blendColors(0xFF63DDEE, 0xFF48EE80, sweepAngle * 1f / 360));
        canvas.drawArc(arcBounds, -180, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateArcBounds();
    }

    @Override
    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        updateArcBounds();
        paint.setStrokeWidth(this.lineSize);
    }

    @Override
    public void setVisibilityEx(int visibility) {
        // The ring stays hidden at zero progress, whatever visibility is requested.
        if (progress == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(visibility);
        }
    }


    private void updateArcBounds() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;
        // Subtracting half the stroke keeps the ring inside the view. At 200 by 200 with lineSize
        // 20 the radius is 90, and the stroke's outer edge reaches the view's border.
        float radius = Math.min(centerX, centerY) - (lineSize / 2f);
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

}
