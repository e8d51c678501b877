package app.browser.ui2;

import android.animation.TimeInterpolator;

/**
 * Timing of the "tab added" badge: rises quickly, then eases to a stop (a decelerating curve).
 */
public class AddAnimationInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return 1.0f - (1.0f - input) * (1.0f - input);
    }
}
