/*
 * Drawable adapter that hands drawing, bounds, alpha, color filter, start and stop to an
 * AnimatedProgressState. It turns the state's redraw requests into invalidateSelf. Its intrinsic
 * size is the state's 56dp width and height, truncated to int.
 */
package progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class ProgressDrawable extends Drawable implements Animatable {
    private final AnimatedProgressState state;

    /**
     * This is given to the state in the constructor, so the state can request redraws from then
     * on.
     */
    private final Drawable.Callback callback = new Drawable.Callback() {
        public void invalidateDrawable(Drawable drawable) {
            ProgressDrawable.this.invalidateSelf();
        }

        public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
            ProgressDrawable.this.scheduleSelf(runnable, when);
        }

        public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
            ProgressDrawable.this.unscheduleSelf(runnable);
        }
    };

    public ProgressDrawable(AnimatedProgressState state) {
        this.state = state;
        state.setCallback(this.callback);
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn until the drawable has non-empty bounds.
        if (!this.getBounds().isEmpty()) {
            this.state.drawFrame(canvas);
        }
    }

    public int getIntrinsicHeight() {
        return (int) this.state.height;
    }

    public int getIntrinsicWidth() {
        return (int) this.state.width;
    }

    public int getOpacity() {
        // This equals PixelFormat.TRANSLUCENT, which tells the view system that the drawable may
        // have see-through pixels.
        return -3;
    }

    public boolean isRunning() {
        return this.state.isRunning();
    }

    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // The state keeps its own copy in bounds for drawFrame to use.
        this.state.setBoundsRect(rect);
    }

    public void setAlpha(int alpha) {
        this.state.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter filter) {
        this.state.setColorFilter(filter);
    }

    public void start() {
        this.state.start();
    }

    public void stop() {
        this.state.stop();
    }
}
