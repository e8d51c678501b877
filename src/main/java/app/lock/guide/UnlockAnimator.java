/*
 * Plays a 300 ms exit animation on one view. It drives a 0→1 ValueAnimator and translates or fades
 * the view on each frame according to a type fixed at construction. The class is its own update
 * and lifecycle listener. The view is made visible when the animation starts, set to GONE when it
 * ends or is cancelled, and then the optional AnimationEndListener is told. The view's size is
 * read once in the constructor, so the view must already be laid out for the swipes to move it.
 */
package app.lock.guide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 解锁动画器
 * 
 * 功能说明：
 * - 支持上滑、下滑、右滑、左滑、淡出及随机动画
 * - 动画结束或取消后隐藏目标视图
 */
public class UnlockAnimator implements ValueAnimator.AnimatorUpdateListener, android.animation.Animator.AnimatorListener {
    
    // 动画结束监听器
    private AnimationEndListener listener;
    
    // 目标视图
    private final View view;
    
    // 属性动画
    private final ValueAnimator animator;
    
    // 动画类型
    private final AnimationType animationType;
    
    // 视图高度和宽度
    private final float viewHeight;
    private final float viewWidth;
    
    public enum AnimationType {
        SwipeTop,    // 向上滑动
        SwipeDown,   // 向下滑动
        SwipeRight,  // 向右滑动
        SwipeLeft,   // 向左滑动
        FadeOut,     // 淡出
        Random       // 随机动画
    }
    
    public UnlockAnimator(View view, AnimationType animationType) {
        this.view = view;
        
        // 如果是 Random 类型，使用随机数选择动画
        if (animationType == AnimationType.Random) {
            // Math.random()*100 lies in [0,100), and % 5 followed by truncation gives 0–4.
            // Example: 37.6 % 5 = 2.6, cast to 2, selects SwipeRight, while a result of 0 falls to
            // the default, SwipeTop.
            double randomValue = Math.random() * 100.0;
            switch ((int) (randomValue % 5.0)) {
                case 1:
                    animationType = AnimationType.SwipeDown;
                    break;
                case 2:
                    animationType = AnimationType.SwipeRight;
                    break;
                case 3:
                    animationType = AnimationType.SwipeLeft;
                    break;
                case 4:
                    animationType = AnimationType.FadeOut;
                    break;
                default:
                    animationType = AnimationType.SwipeTop;
            }
        }
        // Random has been replaced above, so the stored type is never Random and onAnimationUpdate
        // needs no case for it.
        this.animationType = animationType;

        // 初始化动画（300ms）
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator.setDuration(300);
        this.animator.addUpdateListener(this);
        this.animator.addListener(this);
        
        // 获取视图尺寸
        this.viewHeight = view.getHeight();
        // Captured once: a view not yet laid out reports 0, so a swipe then moves nothing, though
        // the view is still hidden at the end.
        this.viewWidth = view.getWidth();
    }

    /**
     * 设置动画结束监听器
     */
    public void setListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    /**
     * 开始动画
     */
    public void start() {
        if (this.animator.isRunning()) {
            // ValueAnimator.cancel calls onAnimationCancel and then onAnimationEnd, so restarting
            // a running animation notifies the listener twice before the new run begins.
            this.animator.cancel();
        }
        this.animator.start();
    }

    // ==================== 动画方法 ====================

    /**
     * 取消动画（隐藏视图）
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        // Hides the view, so a cancelled unlock leaves it in the same hidden state as a finished
        // one.
        this.view.setVisibility(View.GONE);
        
        if (this.listener != null) {
            this.listener.onAnimationEnd(animation);
        }
    }

    /**
     * 动画结束
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.setVisibility(View.GONE);
        
        if (this.listener != null) {
            this.listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}

    /**
     * 动画开始
     */
    @Override
    public void onAnimationStart(Animator animation) {
        // Re-shows the view, so a restart after an earlier run hid it makes the view visible
        // again.
        this.view.setVisibility(View.VISIBLE);
    }

    /**
     * 动画更新
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame sets the property absolutely from the fraction, so a new run starts from
        // offset 0. Example: SwipeTop at value 0.5 on a 400 px tall view sets translationY to
        // -200.
        float value = (Float) animation.getAnimatedValue();
        
        switch (animationType) {
            case SwipeTop:
                // 向上滑动
                this.view.setTranslationY(value * -this.viewHeight);
                break;
                
            case SwipeDown:
                // 向下滑动
                this.view.setTranslationY(value * this.viewHeight);
                break;
                
            case SwipeRight:
                // 向右滑动
                this.view.setTranslationX(value * this.viewWidth);
                break;
                
            case SwipeLeft:
                // 向左滑动
                this.view.setTranslationX(value * -this.viewWidth);
                break;
                
            case FadeOut:
                // 淡出
                this.view.setAlpha(1.0f - value);
                break;
        }
    }

    // ==================== 动画结束监听器接口 ====================

    /**
     * 动画结束监听器
     */
    public interface AnimationEndListener {
        void onAnimationEnd(Animator animation);
    }
}
