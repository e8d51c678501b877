/*
 * Holds one animation keyframe: a start and end value, the frames where they sit, and the easing
 * interpolators between them, and maps its frame span onto the composition's 0 to 1 progress
 * scale. getStartProgress and getEndProgress compute that span on first use and cache it,
 * containsProgress tests a progress value against it, and the typed getters unbox Float or Integer
 * values once and cache them. Sentinel values in the cache fields mean "not computed yet", so
 * every constructor sets them before any getter can run. A keyframe with no interpolator at all
 * counts as a hold.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    private final LottieComposition composition;
    /**
     * Cached unboxed end value. 784923401 means not read yet, so a real value equal to it is
     * unboxed again on each call, with the same result.
     */
    private int endIntCache;
    public Float endFrame;
    /**
     * Float.MIN_VALUE means not computed yet. It is filled in lazily by getEndProgress and then
     * reused.
     */
    private float endProgress;
    /**
     * Cached unboxed end value. -3987645.8f means not read yet.
     */
    private float endValueCache;
    private int startIntCache;
    public final Interpolator interpolator;
    public PointF pathInPoint;
    public PointF pathOutPoint;
    private float startProgress;
    private float startValueCache;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public T endValue;
    public final float startFrame;
    public final T startValue;

    /**
     * Sets the shared interpolator and the separate x and y interpolators together.
     */
    protected Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, Interpolator interpolator2, Interpolator interpolator3, float startFrame, Float endFrame) {
        this.startValueCache = -3987645.8f;
        this.endValueCache = -3987645.8f;
        this.startIntCache = 784923401;
        this.endIntCache = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathInPoint = null;
        this.pathOutPoint = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = interpolator2;
        this.yInterpolator = interpolator3;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * One interpolator eases the whole value. The x and y interpolators stay null.
     */
    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.startValueCache = -3987645.8f;
        this.endValueCache = -3987645.8f;
        this.startIntCache = 784923401;
        this.endIntCache = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathInPoint = null;
        this.pathOutPoint = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Separate x and y interpolators ease the two axes independently. The shared interpolator
     * stays null.
     */
    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.startValueCache = -3987645.8f;
        this.endValueCache = -3987645.8f;
        this.startIntCache = 784923401;
        this.endIntCache = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathInPoint = null;
        this.pathOutPoint = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Static keyframe with the same value at both ends. With no composition its progress span is
     * the whole 0 to 1 range, and it is a hold because all interpolators are null.
     */
    public Keyframe(T value) {
        this.startValueCache = -3987645.8f;
        this.endValueCache = -3987645.8f;
        this.startIntCache = 784923401;
        this.endIntCache = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathInPoint = null;
        this.pathOutPoint = null;
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * The range is half-open, so a progress equal to the end belongs to the next keyframe. For
     * example, a span from 0.25 to 0.5 contains 0.25 but not 0.5.
     */
    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getEndProgress() {
        // Without a composition, the keyframe reaches the end of the progress range.
        if (composition == null) {
            return 1.0f;
        }
        if (endProgress == Float.MIN_VALUE) {
            Float endFrame = this.endFrame;
            // A missing end frame means the keyframe runs to the end of the composition.
            if (endFrame == null) {
                endProgress = 1.0f;
            } else {
                // With start progress 0.25, a 30-frame span and getDurationFrames() returning 120, the
                // end progress is 0.25 + 30/120 = 0.5.
                endProgress = getStartProgress() + ((endFrame - startFrame) / composition.getDurationFrames());
            }
        }
        return endProgress;
    }

    public float getEndValueFloat() {
        // The cast throws ClassCastException if endValue is not a Float. Unboxing a null endValue
        // throws NullPointerException.
        if (endValueCache == -3987645.8f) {
            endValueCache = (Float) endValue;
        }
        return endValueCache;
    }

    public int getEndValueInt() {
        if (endIntCache == 784923401) {
            endIntCache = (Integer) endValue;
        }
        return endIntCache;
    }

    public float getStartProgress() {
        // Without a composition, the keyframe starts at the beginning of the range.
        if (composition == null) {
            return 0.0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // With startFrame 40, getStartFrame() returning 10 and getDurationFrames() returning 120,
            // this gives (40 - 10) / 120 = 0.25.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getStartValueFloat() {
        if (startValueCache == -3987645.8f) {
            startValueCache = (Float) startValue;
        }
        return startValueCache;
    }

    public int getStartValueInt() {
        // Same caching rule as the end value: a non-Integer startValue fails the cast, and a null
        // one fails unboxing.
        if (startIntCache == 784923401) {
            startIntCache = (Integer) startValue;
        }
        return startIntCache;
    }

    /**
     * With no interpolator of any kind, the value jumps instead of easing. The single-value
     * constructor always produces a hold.
     */
    public boolean isHold() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }
}
