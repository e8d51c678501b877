/*
 * Turns raw MotionEvents into scroll, fling and pinch callbacks on a GestureListener. onTouchEvent
 * hands each event first to a ScaleGestureDetector. The detector's inner listener reports the
 * scale factor and how far the focus moved. Then handleTouchEvent follows one active pointer for
 * scrolling and flinging. The drag flag, the last position and a VelocityTracker carry over from a
 * down to the matching up or cancel, so events must arrive in their natural order.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class GestureHandler {
    private final ScaleGestureDetector scaleDetector;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float lastX;
    private float lastY;
    private GestureListener listener;
    /**
     * Id of the pointer being followed. -1 means none, and index lookups then use pointer id 0
     * instead.
     */
    private int activePointerId = -1;
    /**
     * Refreshed at the start and end of each event, so reads inside an event use this event's
     * index.
     */
    private int activePointerIndex = 0;
    private final float minFlingVelocity;
    private final float touchSlop;

    GestureHandler(final Context context, GestureListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minFlingVelocity = (float)configuration.getScaledMinimumFlingVelocity();
        this.touchSlop = (float)configuration.getScaledTouchSlop();
        this.listener = listener;
        // Focus movement is reported against the previous scale step. onScaleBegin resets that
        // baseline, so the first step of a new pinch doesn't jump from where the last pinch ended.
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            private float lastFocusX;
            private float lastFocusY = 0.0F;

            public boolean onScale(ScaleGestureDetector detector) {
                float scalefactor = detector.getScaleFactor();
                // Returning false for a NaN or infinite factor tells the detector the step wasn't
                // handled, so it keeps accumulating the span change. A negative factor is skipped
                // but still counts as handled.
                if (!Float.isNaN(scalefactor) && !Float.isInfinite(scalefactor)) {
                    if (scalefactor >= 0.0F) {
                        GestureHandler.this.listener.onScale(scalefactor, detector.getFocusX(), detector.getFocusY(), detector.getFocusX() - this.lastFocusX, detector.getFocusY() - this.lastFocusY);
                        this.lastFocusX = detector.getFocusX();
                        this.lastFocusY = detector.getFocusY();
                    }

                    return true;
                } else {
                    return false;
                }
            }

            public boolean onScaleBegin(ScaleGestureDetector detector) {
                this.lastFocusX = detector.getFocusX();
                this.lastFocusY = detector.getFocusY();
                return true;
            }

            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        this.scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    private float getPointerX(MotionEvent event) {
        // findPointerIndex gives -1 when the id isn't in the event. If the indexed read throws,
        // the primary pointer's coordinate is used instead.
        try {
            return event.getX(this.activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    private float getPointerY(MotionEvent event) {
        try {
            return event.getY(this.activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    private boolean handleTouchEvent(MotionEvent event) {
        // Masking with 255 removes the pointer-index bits and leaves the plain action: 0 down, 1
        // up, 2 move, 3 cancel, 6 non-primary pointer up.
        int action = event.getAction() & 255;
        int newPointerIndex;
        // The index is looked up again for each event, because pointer indices can shift between
        // events while pointer ids stay the same.
        this.activePointerIndex = event.findPointerIndex(this.activePointerId != -1 ? this.activePointerId : 0);
        switch(action) {
            case 0:
                this.activePointerId = event.getPointerId(0);
                this.velocityTracker = VelocityTracker.obtain();
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(event);
                }

                this.lastX = this.getPointerX(event);
                this.lastY = this.getPointerY(event);
                this.dragging = false;
                break;
            case 1:
                this.activePointerId = -1;
                // A fling needs an ongoing drag. computeCurrentVelocity(1000) gives pixels per
                // second, and the faster axis must reach the system minimum. Both velocities are
                // negated before onFling.
                if (this.dragging && this.velocityTracker != null) {
                    this.lastX = this.getPointerX(event);
                    this.lastY = this.getPointerY(event);
                    this.velocityTracker.addMovement(event);
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float vX = this.velocityTracker.getXVelocity();
                    float vY = this.velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                        this.listener.onFling(this.lastX, this.lastY, -vX, -vY);
                    }
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case 2:
                float x = this.getPointerX(event);
                float y = this.getPointerY(event);
                float dx = x - this.lastX;
                float dy = y - this.lastY;
                // lastX/lastY don't move until dragging starts, so the slop is measured from the
                // down point. With a slop of 8, a move of (6, 6) gives about 8.49, which starts
                // the drag, and onScroll receives the whole (6, 6).
                if (!this.dragging) {
                    this.dragging = Math.sqrt((double)(dx * dx + dy * dy)) >= (double)this.touchSlop;
                }

                if (this.dragging) {
                    this.listener.onScroll(dx, dy);
                    this.lastX = x;
                    this.lastY = y;
                    // Only moves made while dragging reach the tracker, so jitter before the slop
                    // is crossed doesn't affect fling velocity.
                    if (this.velocityTracker != null) {
                        this.velocityTracker.addMovement(event);
                    }
                }
                break;
            case 6:
                newPointerIndex = PointerUtils.getActionIndex(event.getAction());
                // When the followed pointer lifts, switch to the pointer at the other of indices 0
                // and 1 and reset lastX/lastY to it. Otherwise the next move would report the gap
                // between the fingers as a scroll.
                if (event.getPointerId(newPointerIndex) == this.activePointerId) {
                    // the active pointer went up: continue with the other one
                    int otherIndex = newPointerIndex == 0 ? 1 : 0;
                    this.activePointerId = event.getPointerId(otherIndex);
                    this.lastX = event.getX(otherIndex);
                    this.lastY = event.getY(otherIndex);
                }
                break;
            case 3:
                this.activePointerId = -1;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
        }

        // Looked up again because the switch may have changed activePointerId.
        newPointerIndex = event.findPointerIndex(this.activePointerId != -1 ? this.activePointerId : 0);
        this.activePointerIndex = newPointerIndex;
        return true;
    }

    /**
     * Stays true after the finger lifts, until the next down resets it.
     */
    public boolean isDragging() {
        return this.dragging;
    }

    public boolean isScaling() {
        return this.scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The scale detector sees every event before drag handling. An
            // IllegalArgumentException from either one is swallowed, and the event is still
            // reported as consumed.
            this.scaleDetector.onTouchEvent(event);
            return this.handleTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
