/*
 * Background animation of 16 ball images that repeatedly fly from just outside the view's edges
 * toward its center, shrinking and fading as they go. The constructor adds the images with one
 * BallAnimator each; onSizeChanged computes the centered position, layoutBalls puts each ball on
 * an edge at a random spot and builds its translate animations, and startAnimations starts each
 * disappear set, whose end listener starts it again.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import res.DrawableRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BallTranslateView extends FrameLayout {

    private int ballCount = 16;
    /**
     * Pixels, used for both the ball size and the edge offsets.
     */
    private int ballWidth = 150;
    private int ballHeight = 150;
    private List<BallAnimator> ballAnimators = new ArrayList<>(ballCount);
    private Random random;

    /**
     * Left and top margin that would center a ball in the view, recomputed in onSizeChanged.
     */
    private int offsetX, offsetY;

    /**
     * Owns the appear, disappear and idle sets for one ball; ball i's appear and disappear sets
     * are delayed by i × 300 ms, so balls set off one after another.
     */
    class BallAnimator {
        private ImageView view;
        private AnimationSet disappearSet;
        private AnimationSet appearSet;
        private AnimationSet idleSet;

        BallAnimator(ImageView view, int index) {
            this.view = view;
            // true makes the children share the set's linear interpolator.
            disappearSet = new AnimationSet(true);
            disappearSet.setInterpolator(new LinearInterpolator());
            disappearSet.setStartOffset(index * 300);
            // The set-level duration is pushed to the three children added later, so each runs 400
            // ms.
            disappearSet.setDuration(400);

            appearSet = new AnimationSet(true);
            appearSet.setInterpolator(new LinearInterpolator());
            appearSet.setStartOffset(index * 300);
            appearSet.setDuration(400);

            idleSet = new AnimationSet(false);
            idleSet.setInterpolator(new LinearInterpolator());
            idleSet.setStartOffset(index * 30);
            idleSet.setDuration(300);
            idleSet.setFillAfter(true);
        }

        void appear(Animation animation) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1, 0.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

            // On later layouts the three slots are replaced in place so the set does not grow,
            // keeping the order scale, translate, alpha.
            if (appearSet.getAnimations().size() == 3) {
                appearSet.getAnimations().set(0, scaleAnimation);
                appearSet.getAnimations().set(1, animation);
                appearSet.getAnimations().set(2, alphaAnimation);

            } else {
                appearSet.addAnimation(scaleAnimation);
                appearSet.addAnimation(animation);
                appearSet.addAnimation(alphaAnimation);
            }
            // The alpha child's end restarts the whole appear set, so once started it loops.
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startAppearing();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        void disappear(Animation animation) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.2f, 1, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            if (disappearSet.getAnimations().size() == 3) {
                disappearSet.getAnimations().set(0, scaleAnimation);
                disappearSet.getAnimations().set(1, animation);
                disappearSet.getAnimations().set(2, alphaAnimation);
            } else {
                disappearSet.addAnimation(scaleAnimation);
                disappearSet.addAnimation(animation);
                disappearSet.addAnimation(alphaAnimation);
            }
            // Same loop for the disappear set, the cycle startAnimations starts.
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startDisappearing();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        void startAppearing() {
            // clearAnimation first so a restart from the end listener begins a fresh run.
            view.clearAnimation();
            view.startAnimation(appearSet);
        }

        void startDisappearing() {
            view.clearAnimation();
            view.startAnimation(disappearSet);
        }
    }

    public BallTranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < ballCount; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(ballWidth, ballHeight);
            imageView.setImageResource(DrawableRes.ball);
            imageView.setLayoutParams(params);
            addView(imageView);
            ballAnimators.add(new BallAnimator(imageView, i));
        }
        random = new Random();
    }

    public void startAnimations() {
        // Not before the first size: the sets are still empty then, and a set that first runs
        // empty fails when onSizeChanged restarts it with its children.
        if (getWidth() == 0) {
            return;
        }
        for (BallAnimator ballAnimator : ballAnimators) {
            ballAnimator.startDisappearing();
        }
    }

    public void layoutBalls() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams params = (LayoutParams) view.getLayoutParams();

            // Floored at 1 because Random.nextInt needs a positive bound; a view smaller than a
            // ball then always gets offset 0.
            int t = (getHeight() - ballHeight) > 0 ? (getHeight() - ballHeight) : 1;
            int l = (getWidth() - ballWidth) > 0 ? (getWidth() - ballWidth) : 1;
            // The index mod 4 picks the edge (0 left, 1 bottom, 2 right, 3 top), four balls per
            // edge, each starting just outside it at a random point along it.
            if (i == 0 || (i >= 4 && i % 4 == 0)) {
                // left
                params.setMargins(0 - ballWidth, random.nextInt(t), 0, 0);
            } else if (i == 1 || (i > 4 && i % 4 == 1)) {
                // bottom
                params.setMargins(random.nextInt(l), getHeight(), 0, 0);
            } else if (i == 2 || (i > 4 && i % 4 == 2)) {
                // right
                params.setMargins(getWidth(), random.nextInt(t), 0, 0);
            } else {
                // top
                params.setMargins(random.nextInt(l), 0 - ballWidth, 0, 0);
            }
            // Travels from the edge position to the centered one: in a 1000 × 800 view the offset
            // is (425, 325), so a left ball at margin (-150, 200) moves by (575, 125).
            TranslateAnimation disappear = new TranslateAnimation(0, offsetX - params.leftMargin, 0, offsetY - params.topMargin);
            TranslateAnimation appear = new TranslateAnimation(offsetX - params.leftMargin, 0, offsetY - params.topMargin, 0);
            ballAnimators.get(i).disappear(disappear);
            ballAnimators.get(i).appear(appear);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both use ballWidth, equal to ballHeight here.
        offsetX = (w - ballWidth) / 2;
        offsetY = (h - ballWidth) / 2;
        // Each size change places the balls again and rebuilds their translations before
        // restarting them.
        layoutBalls();
        startAnimations();
    }
}
