package com.taobao.taopai.business.view.crop.animation;

/**
 * Told how a SimpleValueAnimator runs: its start, each new value, and its end.
 */
public interface SimpleValueAnimatorListener {

    void onAnimationStarted();

    void onAnimationUpdated(float value);

    void onAnimationFinished();
}
