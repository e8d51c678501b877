/*
 * Draws a circular progress ring: a translucent white full circle with an opaque white arc over
 * it, starting at 12 o'clock and sweeping clockwise in proportion to position over duration.
 * setProgress() turns the ratio into an angle and requests a redraw, while onMeasure() and
 * setLineSize() keep the arc rectangle centred and inset by half the stroke.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import util.DensityUtils;

public class RiskReminderProgress extends RiskReminderProgressBase {

    private final RectF arcBounds;
    private final Paint paint;
    private float progress;
    private int sweepAngle;
    private int targetAngle;
    private int lineSize;

    public RiskReminderProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RiskReminderProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineSize = DensityUtils.dpToPx(context, 5.0F);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineSize);
        arcBounds = new RectF();
    }

    private void updateArcBounds() {
        float viewWidthHalf = this.getMeasuredWidth() / 2F;
        float viewHeightHalf = this.getMeasuredHeight() / 2F;
        // Half the stroke is taken off the radius so the stroke, which is centred on the path,
        // stays inside the smaller of the two dimensions; example: a 100×80 view with a 10 px
        // stroke gives radius 40 − 5 = 35.
        float radius = Math.min(viewWidthHalf, viewHeightHalf) - lineSize / 2F;
        arcBounds.set(viewWidthHalf - radius, viewHeightHalf - radius, viewWidthHalf + radius, viewHeightHalf + radius);
    }

    @Override
    public void setProgress(long position, long mDuration) {
        // The ratio is clamped to 0..1, e.g. 30 of 120 gives 0.25 and so 90 degrees; a zero
        // duration with a positive position divides to infinity and clamps to 1, a full ring.
        progress = Math.min(1, Math.max(0, (float) position / mDuration));
        targetAngle = Math.max(0, (int) (progress * 360));
        sweepAngle = targetAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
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
        // Stays gone while no progress has been set, whatever visibility the caller asks for.
        if (progress == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(visibility);
        }
    }
}
