/*
 * Plays one shared elastic scale-up on views. Each view grows from half to full size around its
 * own centre over 1000 ms, using ElasticInterpolator with factor 0.4.
 */
package ui.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ElasticScaleAnimator {

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance.
     */
    private static volatile ElasticScaleAnimator instance;

    /**
     * A single ScaleAnimation object is reused by every playOn call on every view.
     */
    private final ScaleAnimation animation;

    private ElasticScaleAnimator() {
        animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(1000);
        animation.setInterpolator(new ElasticInterpolator(.40f));
        animation.setRepeatMode(Animation.REVERSE);
    }

    public static ElasticScaleAnimator getInstance() {
        if (instance == null) {
            synchronized (ElasticScaleAnimator.class) {
                if (instance == null) {
                    instance = new ElasticScaleAnimator();
                }
            }
        }
        return instance;
    }

    /**
     * Any running animation is cleared first, so a repeated call restarts the scale from half
     * size.
     */
    public void playOn(View view) {
// 清除已有动画
        view.clearAnimation();
        view.startAnimation(animation);
    }

}
