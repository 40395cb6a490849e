package com.taobao.message.zhouyi.databinding.anim.ease.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * AnimatorSet needs API 11 or later.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseEaseAnimate {

    public static final long DURATION = 800;

    private Interpolator mInterpolator;
    private long mDuration = DURATION;
    private long mDelay;

    private AnimatorSet mAnimatorSet;

    public BaseEaseAnimate() {
        mAnimatorSet = new AnimatorSet();
    }

    protected abstract void prepare(View target);

    /**
     * Reset runs before prepare so a subclass can restore start values before building its
     * animators.
     */
    public  BaseEaseAnimate setTarget(View target){
        reset(target);
        prepare(target);
        return this;
    }

    /**
     * animate
     */
    public void animate() {
        start();
    }

    /**
     * reset the initial values of the animation properties
     *
     * @param target The target of the animation.
     */
    public void reset(View target){

    }

    /**
     * Starts the animation playing.
     */
    public void start() {
        // The interpolator is applied only when one was given, so the AnimatorSet default stays
        // otherwise.
        if (mInterpolator != null) {
            mAnimatorSet.setInterpolator(mInterpolator);
        }
        // Negative delays are clamped to 0 and written back into the field.
        if (mDelay <= 0) {
            mDelay = 0;
        }
        mAnimatorSet.setStartDelay(mDelay);
        // A zero or negative duration falls back to DURATION, 800 ms, and overwrites the field, so
        // getDuration returns 800 afterwards.
        if (mDuration <= 0) {
            mDuration = DURATION;
        }
            mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    /**
     * Sets mDuration of the animation.
     *
     * @param duration mDuration of the animation.
     * @return This mEaseAnimator object.
     */
    public BaseEaseAnimate setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    /**
     * Sets the amount of mDelay in milliseconds before the animation runs.
     * By default, the animation has no start mDelay.
     *
     * @param delay Amount of mDelay in milliseconds.
     * @return This mEaseAnimator object.
     */
    public BaseEaseAnimate setStartDelay(long delay) {
        mDelay = delay;
        return this;
    }

    /**
     * Returns the amount of mDelay in milliseconds before the animation runs. By
     * default, the animation has no start mDelay.
     *
     * @return Amount of mDelay in milliseconds.
     */
    public long getStartDelay() {
        return mAnimatorSet.getStartDelay();
    }

    /**
     * Adds the specified listener to the list of listeners. This listener will
     * be notified of important animation related events, such as animation
     * cancellation and when the animation starts and mEnds.
     *
     * @param l The listener to be added to the current set of listeners.
     * @return This mEaseAnimator object.
     */
    public BaseEaseAnimate addAnimatorListener(Animator.AnimatorListener l) {
        mAnimatorSet.addListener(l);
        return this;
    }

    /**
     * Cancels the animation. Note that canceling a animation includes notifying
     * all the listeners of that animation.
     */
    public void cancel() {
        mAnimatorSet.cancel();
    }

    /**
     * Gets whether the animation is running.
     *
     * @return Whether the animation is running.
     */
    public boolean isRunning() {
        return mAnimatorSet.isRunning();
    }

    /**
     * Indicates whether this animation has started, and has not yet finished.
     */
    public boolean isStarted() {
        // AnimatorSet.isStarted exists only from API 14; older levels fall back to isRunning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return mAnimatorSet.isStarted();
        }
        return mAnimatorSet.isRunning();
    }

    /**
     * Removes a listener from the set listening to this animation.
     * @param l The listener to be removed from the current set of mEaseAnimator
     *          listeners.
     */
    public void removeAnimatorListener(Animator.AnimatorListener l) {
        mAnimatorSet.removeListener(l);
    }

    /**
     * Removes all listeners from the set listening to this animation.
     */
    public void removeAllListener() {
        mAnimatorSet.removeAllListeners();
    }

    /**
     * Sets the interpolator used by the animation.
     *
     * @param interpolator The interpolator.
     * @return This mEaseAnimator object.
     */
    public BaseEaseAnimate setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public long getDuration() {
        return mDuration;
    }

    public AnimatorSet getEaseAnimateProxy() {
        return mAnimatorSet;
    }
}
