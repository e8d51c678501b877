/*
 * Animated rings that expand from the view's center. While running, a ticker posted every interval
 * adds a Ripple stamped with its start time. onDraw grows each ripple's radius from minRadius to
 * maxRadius over duration through the interpolator, fades it as it grows, drops finished ones, and
 * keeps redrawing every 10 ms while any remain. Attaching to a window starts the ticker; detaching
 * stops it and clears every ripple.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import res.AttrIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import anim.WaveInterpolator;

public class WaveView extends View {
    private List<Ripple> ripples;
    private float minRadius;
    private float maxRadius;
    private Paint paint;
    private boolean running;
    private long duration;
    private float radiusRatio = 0.95f;
    private int interval;
    private long lastRippleTime;
    private Interpolator interpolator;

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ripples = new ArrayList<>();
        interpolator = new WaveInterpolator();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.waveAttrs);
        minRadius = typedArray.getDimension(AttrIds.waveMinRadiusAttr, 0f);
        // The attribute value is halved; 0 or a missing attribute gives 50 pixels instead.
        minRadius = minRadius != 0 ? minRadius / 2 : 50;
        // A value of 0 leaves maxRadius to be computed in onSizeChanged.
        maxRadius = typedArray.getDimension(AttrIds.waveMaxRadiusAttr, 0f);
        duration = typedArray.getInteger(AttrIds.waveDurationAttr, 5000);
        interval = typedArray.getInteger(AttrIds.waveIntervalAttr, 700);
        typedArray.recycle();
        initPaint();

    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void addRipple() {
        long current = System.currentTimeMillis();
        // Limits ripples to at most one per interval, however often the ticker runs.
        if (current - lastRippleTime < interval) {
            return;
        }
        Ripple ripple = new Ripple();
        ripples.add(ripple);
        invalidate();
        lastRippleTime = current;
    }

    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addRipple();
                // The runnable reposts itself only while running is true, so stop() ends the chain
                // at its next run.
                postDelayed(ticker, interval);
            }

        }
    };

    public void start() {
        if (!running) {
            running = true;
            ticker.run();
        }
    }

    public void stop() {
        running = false;
        ripples.clear();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        start();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Iterator<Ripple> iterator = ripples.iterator(); iterator.hasNext();) {
            Ripple ripple = iterator.next();
            float radius = ripple.getRadius();
            // A ripple lives for duration milliseconds after creation. Older ones are removed
            // through the iterator during drawing.
            if (System.currentTimeMillis() - ripple.startTime < duration) {
                paint.setAlpha(ripple.getAlpha());
                // Integer division puts the center on whole pixels.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                iterator.remove();
            }
        }
        if (ripples.size() > 0){
            // Self-scheduled redraws every 10 ms keep the rings moving. They stop once the list is
            // empty, and the next addRipple's invalidate starts them again.
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Forces a square measure using the smaller side, with each side first taken through
        // getDefaultSize.
        int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (maxRadius <= 0) {
            // Computed only when no attribute set it; for example, 400 by 400 gives 400 * 0.95 / 2
            // = 190. Once positive, it is not recomputed on later size changes.
            maxRadius = Math.min(w, h) * radiusRatio / 2;
        }
    }

    private class Ripple {
        private long startTime;

        Ripple() {
            startTime = System.currentTimeMillis();
        }

        int getAlpha() {
            // Alpha is 255 minus 255 times the interpolated fraction. That fraction measures how
            // far the radius, itself already interpolated, has moved from minRadius toward
            // maxRadius.
            float fraction = (getRadius() - minRadius) / (maxRadius - minRadius);
            return (int) (255 - interpolator.getInterpolation(fraction) * 255f);
        }

        float getRadius() {
            float total = System.currentTimeMillis() - startTime;
            // Elapsed time over duration; for example, 2500 ms of 5000 gives 0.5, which the
            // interpolator maps before it scales the span maxRadius - minRadius.
            float fraction = total * 1.0f / duration;
            return minRadius + interpolator.getInterpolation(fraction) * (maxRadius - minRadius);
        }
    }


}
