/*
 * Simulates a vertical drag on the web view by sending it synthetic touch events driven by a
 * ValueAnimator. A gesture starts with ACTION_DOWN at mid-height, then sends ACTION_MOVE on each
 * frame as the animated value moves toward a point past the bottom edge (enter) or above the top
 * edge (exit), and ends with ACTION_CANCEL. Both animators share this object as listener and share
 * one downTime. The web view's canBounce flag stays false while a gesture runs.
 */
package com.android.webviewlib;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.MotionEvent;

public class BounceAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator enterAnimator;
    private ValueAnimator exitAnimator;
    private CustomWebView webView;
    /**
     * Set when each animation starts and passed to every event of that gesture, because
     * MotionEvent expects all events of one gesture to carry the same down time.
     */
    private long downTime;

    BounceAnimator(CustomWebView webView) {
        this.webView = webView;
        initAnimators();
    }

    private void cancelAnimators() {
        if (enterAnimator != null && enterAnimator.isRunning()) {
            enterAnimator.cancel();
        }
        if (exitAnimator != null && exitAnimator.isRunning()) {
            exitAnimator.cancel();
        }
    }

    private void removeAnimatorListeners() {
        if (enterAnimator != null) {
            enterAnimator.removeAllUpdateListeners();
            enterAnimator.removeAllListeners();
        }
        if (exitAnimator != null) {
            exitAnimator.removeAllUpdateListeners();
            exitAnimator.removeAllListeners();
        }
    }

    /**
     * The value is a fraction of the view height and x is always the horizontal centre; for
     * example, on an 800 px tall view, value 1.25 puts the touch at y = 1000, below the visible
     * area.
     */
    private void dispatchTouch(int action, float value) {
        MotionEvent e = MotionEvent.obtain(
            downTime,
            SystemClock.uptimeMillis(),
            action,
            webView.getWidth() / 2,
            webView.getHeight() * value,
            0
        );
        webView.dispatchTouchEvent(e);
    }

    private void initAnimators() {
        // Stops and detaches any previous animators first, so a re-init never leaves two animators
        // sending events into the same view.
        cancelAnimators();
        removeAnimatorListeners();
        // Enter animator
        enterAnimator = ValueAnimator.ofFloat(0.5f, 1.25f);
        enterAnimator.addListener(this);
        enterAnimator.addUpdateListener(this);
        enterAnimator.setDuration(200);
        // Exit animator
        exitAnimator = ValueAnimator.ofFloat(0.5f, -0.25f);
        exitAnimator.addListener(this);
        exitAnimator.addUpdateListener(this);
        exitAnimator.setDuration(200);
    }

    public void startExitAnimator() {
        // Cancelling first means only one synthetic gesture runs at a time; Animator.cancel also
        // fires onAnimationEnd, so the interrupted gesture still gets its ACTION_CANCEL and
        // canBounce is restored.
        cancelAnimators();
        exitAnimator.start();
    }

    public void startEnterAnimator() {
        cancelAnimators();
        enterAnimator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        downTime = SystemClock.uptimeMillis();
        // Stays false for the whole synthetic gesture and is set back to true only in
        // onAnimationEnd.
        webView.canBounce = false;
        dispatchTouch(MotionEvent.ACTION_DOWN, 0.5f);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Closes the gesture with CANCEL rather than UP, at the last animated position, for
        // example 1.25 of the height for the enter animator.
        dispatchTouch(MotionEvent.ACTION_CANCEL, (Float) ((ValueAnimator) animation).getAnimatedValue());
        webView.canBounce = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Updates outside an active run are ignored, so MOVE events are only sent between the DOWN
        // from onAnimationStart and the CANCEL from onAnimationEnd.
        if (animation.isRunning()) {
            dispatchTouch(MotionEvent.ACTION_MOVE, (Float) animation.getAnimatedValue());
        }
    }
}
