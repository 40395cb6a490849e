package com.taobao.taopai.business.view.crop.animation;

/**
 * A minimal animator contract where callers attach listeners and control start and cancel.
 */
public interface SimpleValueAnimator {

    void addAnimatorListener(
            SimpleValueAnimatorListener listener);

    /**
     * Start the animation
     *
     * @param duration duration of animation
     */
    void startAnimation(long duration);

    /**
     * Cancel the animation.
     */
    void cancelAnimation();

}
