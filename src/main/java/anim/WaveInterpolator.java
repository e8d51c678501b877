package anim;

import android.view.animation.Interpolator;

/**
 * Eases a wave ring out: fast at first, slowing as it reaches its full radius.
 */
public class WaveInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return 1f - (1f - input) * (1f - input);
    }
}
