/*
 * Draws a horizontal progress bar along the vertical middle of the view: a translucent white track
 * across the full width, with an opaque white segment from the left edge covering position over
 * duration. setProgress() stores the ratio clamped to 0..1 and requests a redraw, and onDraw()
 * scales the width by it.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import util.DensityUtils;

public class RiskReminderProgressHorizontal extends RiskReminderProgressBase {

    private final Paint paint;
    private float progress;
    private float drawProgress;
    private int lineSize;

    public RiskReminderProgressHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RiskReminderProgressHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineSize = DensityUtils.dpToPx(context, 5.0F);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineSize);
    }

    @Override
    public void setProgress(long position, long mDuration) {
        progress = Math.min(1, Math.max(0, (float) position / mDuration));
        drawProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0x66FFFFFF);
        int endX = getWidth();
        float middleY = getHeight() / 2f;
        canvas.drawLine(0, middleY, endX, middleY, paint);

        paint.setColor(0xFFFFFFFF);
        // The segment length scales with the width; example: width 400 and progress 0.25 end the
        // segment at x 100.
        canvas.drawLine(0, middleY, endX * drawProgress, middleY, paint);
    }

    @Override
    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        paint.setStrokeWidth(this.lineSize);
    }

    @Override
    public void setVisibilityEx(int visibility) {
        // Kept gone until a non-zero progress has been set, whatever visibility is requested.
        if (progress == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(visibility);
        }
    }
}
