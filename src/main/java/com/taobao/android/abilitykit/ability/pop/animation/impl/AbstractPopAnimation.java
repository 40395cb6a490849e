/*
 * Runs the show and hide flow of PopAnimation, leaving subclasses to supply only the animators.
 * Each call builds a fresh animator through the abstract factory and applies a duration (300 ms
 * in, 250 ms out) and an interpolator. It then replaces the animator's listeners and starts it.
 * show first hides the view and defers the work with view.post, then makes the view visible when
 * the animation starts. onShow or onHide fires when the animator ends. The latest in and out
 * animators stay in fields so that isAnimating can check either one.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Interpolator;

import com.taobao.android.abilitykit.ability.pop.animation.PopAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.PopAnimationListener;

/**
 * Abstract class, contains all the necessary logic for popAnimation.
 *
 * @see com.taobao.android.abilitykit.ability.pop.animation.PopAnimation
 */
abstract class AbstractPopAnimation<InAnimation extends Animator, OutAnimation extends Animator> implements PopAnimation {

    /**
     * Holds the most recent entering animator; it stays null until the first posted show task
     * runs.
     */
    @Nullable
    private InAnimation inAnimator;

    /**
     * Holds the most recent leaving animator; it stays null until hide is first called.
     */
    @Nullable
    private OutAnimation outAnimator;

    @Override
    public boolean isAnimating() {
        // isStarted stays true from start() until the animator ends or is cancelled, so this
        // covers either direction, including any start delay.
        return (inAnimator != null && inAnimator.isStarted()) || (outAnimator != null && outAnimator.isStarted());
    }
    /**
     * @return the duration of the entering animation.
     */
    public long getInDuration() {
        // The value is in milliseconds and is read each time prepareIn runs, so an override takes
        // effect on the next show.
        return 300;
    }

    /**
     * @return the duration of the leaving animation.
     */
    public long getOutDuration() {
        return 250;
    }
    /**
     * @return the interpolator of the entering animation.
     */
    protected Interpolator getInInterpolator() {
        return new FastOutSlowInInterpolator();
    }
    /**
     * @return the interpolator of the leaving animation.
     */
    protected Interpolator getOutInterpolator() {
        return new FastOutSlowInInterpolator();
    }
    /**
     * Creates the entering animator for this popAnimation.
     *
     * @param view is the animated view.
     * @return the entering animator.
     */
    @NonNull
    protected abstract InAnimation createInAnimator(@NonNull View view);
    @NonNull
    private InAnimation prepareIn(@NonNull View view) {
        // Each call replaces the stored animator; an earlier one is not cancelled here.
        inAnimator = createInAnimator(view);
        inAnimator.setDuration(getInDuration());
        inAnimator.setInterpolator(getInInterpolator());

        return inAnimator;
    }
    /**
     * Creates the leaving animator for this popAnimation.
     *
     * @param view is the animated view.
     * @return the leaving animator.
     */
    @NonNull
    protected abstract OutAnimation createOutAnimator(@NonNull View view);
    @NonNull
    private OutAnimation prepareOut(@NonNull View view) {
        outAnimator = createOutAnimator(view);
        outAnimator.setDuration(getOutDuration());
        outAnimator.setInterpolator(getOutInterpolator());
        return outAnimator;
    }
    @Override
    public void show(@NonNull final View view, @Nullable View anchor, @Nullable final PopAnimationListener listener) {
        // INVISIBLE, unlike GONE, keeps the view in layout so it gets measured, while it stays
        // unseen until the animation starts.
        view.setVisibility(View.INVISIBLE);
        // Deferring to the view's message queue lets a pending layout run first, so
        // createInAnimator reads real sizes. For example, BottomInOutAnimation starts at
        // translationY + height, which would be 0 before measurement.
        view.post(new Runnable() {
            @Override
            public void run() {
                inAnimator = prepareIn(view);
                // Clearing the listeners ensures that only this call's listener fires, even if a
                // subclass hands back a reused animator.
                inAnimator.removeAllListeners();
                inAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The view is made visible only once the animator has applied its start
                        // value, so it never appears at its resting position first.
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if(listener != null) {
                            // onAnimationEnd is also delivered after a cancel, so onShow fires in
                            // that case too.
                            listener.onShow();
                        }
                    }
                });
                inAnimator.start();
            }
        });
    }

    @Override
    public void hide(@NonNull final View view, @Nullable final PopAnimationListener listener) {
        // Unlike show, this runs immediately and never changes visibility. After the animation the
        // view keeps its final animated value, for example alpha 0.
        outAnimator = prepareOut(view);
        outAnimator.removeAllListeners();
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(listener != null) {
                    listener.onHide();
                }
            }
        });
        outAnimator.start();
    }
}
