/*
 * Maps animation progress to a damped sine wave that overshoots and settles at 1, with factor
 * setting the wave's period.
 */
package ui.anim;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    private final float factor;

    public ElasticInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the sine term is sin(-π/2) = -1, so the output is 0. At input 1 the 2^-10
        // factor shrinks the swing below 0.001, so the output is about 1.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
