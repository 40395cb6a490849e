/*
 * Fluent builder that collects duration and delay and applies them to one animator when play()
 * runs. Nothing is applied before play.
 */
package com.taobao.message.zhouyi.databinding.anim.ease.manager;

import android.view.View;

/** Plays an ease animation on a view: type(...).duration(...).delay(...).play(view). */
public class EaseAnimatorApi {
    private final BaseEaseAnimate animator;
    /**
     * Starts at the animator's default, so duration() is optional; the delay defaults to 0.
     */
    private long duration = BaseEaseAnimate.DURATION;
    private long delay;

    private EaseAnimatorApi(BaseEaseAnimate animator) {
        this.animator = animator;
    }

    public static EaseAnimatorApi type(EaseType type) {
        return new EaseAnimatorApi(type.getAnimator());
    }

    public static EaseAnimatorApi type(BaseEaseAnimate animator) {
        // The caller's animator object is kept, so each play through this builder reconfigures and
        // reuses it.
        return new EaseAnimatorApi(animator);
    }

    public EaseAnimatorApi duration(long duration) {
        this.duration = duration;
        return this;
    }

    public EaseAnimatorApi delay(long delay) {
        this.delay = delay;
        return this;
    }

    /** A type with no animator class (EaseType.Null) plays nothing. */
    public void play(View target) {
        // A missing target also returns silently instead of failing.
        if (animator == null || target == null) {
            return;
        }
        // Duration and delay are written onto the animator on every play, replacing any earlier
        // values.
        animator.setDuration(duration).setStartDelay(delay);
        animator.setTarget(target).animate();
    }
}
