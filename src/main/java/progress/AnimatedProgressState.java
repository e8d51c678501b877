/*
 * Base for an endless progress animation. A linear ValueAnimator runs from 0 to 1 every 1333 ms
 * and repeats without end. Each value goes to the subclass through setProgress, and a redraw is
 * then requested through the Drawable.Callback. Subclasses supply the drawing, alpha, color filter
 * and a hook that runs at start; ProgressDrawable forwards its calls here.
 */
package progress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import util.DensityUtils;

public abstract class AnimatedProgressState {
    protected final Rect bounds = new Rect();
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // With the linear interpolator, about 666 ms into a cycle the value is roughly 0.5.
            AnimatedProgressState.this.setProgress((Float) valueAnimator.getAnimatedValue());
            AnimatedProgressState.this.invalidate();
        }
    };
    protected float width;
    protected float height;
    protected long duration;
    private ValueAnimator animator;
    private Drawable.Callback callback;

    public AnimatedProgressState(Context context) {
        this.initSize(context);
        this.setupAnimator();
    }

    private void initSize(Context context) {
        this.width = DensityUtils.dpToPx(context, 56.0F);
        this.height = DensityUtils.dpToPx(context, 56.0F);
        this.duration = 1333L;
    }

    private void invalidate() {
        // setCallback must have been called before the animator runs. The drawable argument is
        // null; ProgressDrawable's callback ignores it.
        this.callback.invalidateDrawable(null);
    }

    private void setupAnimator() {
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.animator.setRepeatCount(-1);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setDuration(this.duration);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(this.updateListener);
    }

    protected void addListener(Animator.AnimatorListener listener) {
        this.animator.addListener(listener);
    }

    protected abstract void setProgress(float p0);

    protected abstract void drawFrame(Canvas p0);

    boolean isRunning() {
        return this.animator.isRunning();
    }

    protected abstract void onStart();

    protected abstract void setAlpha(int alpha);

    void setBoundsRect(Rect rect) {
        this.bounds.set(rect);
    }

    void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    protected abstract void setColorFilter(ColorFilter filter);

    void start() {
        onStart();
        // Removing before adding keeps a single registration, even when start runs twice or
        // follows stop.
        this.animator.removeUpdateListener(updateListener);
        this.animator.addUpdateListener(updateListener);
        this.animator.setRepeatCount(-1);
        this.animator.setDuration(this.duration);
        this.animator.start();
    }

    void stop() {
        // The listener is dropped first, so jumping to the end value with zero duration sends no
        // final frame to setProgress.
        this.animator.removeUpdateListener(updateListener);
        this.animator.setRepeatCount(0);
        this.animator.setDuration(0L);
        this.animator.end();
    }
}
