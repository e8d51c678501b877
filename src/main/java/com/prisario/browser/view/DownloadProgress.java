/*
 * Draws a download button from two values set from outside, the state and the progress; each
 * setter stores its value and invalidates, so onDraw repaints the ring, the coloured arc and the
 * sign.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round start/pause button of a download row: a ring filled by the progress, with a pause sign
 * while downloading (state 2) and a start sign otherwise (1 waiting, 3 paused, 4 error, 5 finished).
 */
public class DownloadProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path path = new Path();
    private int state;
    private float progress;

    public DownloadProgress(Context context) {
        this(context, null);
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /** The done part, 0..1. */
    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.4 draws a full ring and -0.2 an empty one.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves a full stroke width of margin; on a 48-pixel square the stroke is 4, r
        // is 20 and the ring spans 4 to 44.
        float r = size / 2f - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x334a8ff8);
        canvas.drawOval(oval, paint);
        paint.setColor(state == 4 ? 0xffde2424 : 0xff4a8ff8);
        // Starts at the top (-90 degrees) and sweeps clockwise; progress 0.25 gives a 90-degree
        // arc.
        canvas.drawArc(oval, -90, 360 * progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        float s = r / 2.5f;
        if (state == 2) {
            // Two pause bars; with r 20, s is 8 and the bars run from cx - 8 to cx - 2.67 and from
            // cx + 2.67 to cx + 8.
            canvas.drawRect(cx - s, cy - s, cx - s / 3f, cy + s, paint);
            canvas.drawRect(cx + s / 3f, cy - s, cx + s, cy + s, paint);
        } else {
            path.reset();
            path.moveTo(cx - s * 0.7f, cy - s);
            path.lineTo(cx + s, cy);
            path.lineTo(cx - s * 0.7f, cy + s);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
