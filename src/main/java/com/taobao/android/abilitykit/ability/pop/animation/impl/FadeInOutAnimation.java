package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * A fade in and out animation.
 */
public class FadeInOutAnimation extends AbstractPopAnimation {

    /**
     * Name used to identify this animation.
     */
    @Override
    public String getName() {
        return "fadeInOut";
    }

    @NonNull
    @Override
    protected Animator createInAnimator(@NonNull View view) {

        return buildInAnimator(view);
    }

    @NonNull
    @Override
    protected Animator createOutAnimator(@NonNull View view) {

        return buildOutAnimator(view);
    }


    /**
     * Prepares the entering animation.
     *
     * @param view the animated view.
     * @return entering animation.
     */
    @NonNull
    protected ObjectAnimator buildInAnimator(@NonNull View view) {

        // Fades from fully transparent to opaque regardless of the view's current alpha.
        return ObjectAnimator.ofFloat(view, "alpha", 0F, 1F);
    }

    /**
     * Prepares the leaving animation.
     *
     * @param view the animated view.
     * @return leaving animation.
     */
    @NonNull
    protected ObjectAnimator buildOutAnimator(@NonNull View view) {

        // Always starts at full opacity, so a partly faded view jumps to 1 before fading out;
        // alpha stays 0 afterwards.
        return ObjectAnimator.ofFloat(view, "alpha", 1F, 0F);
    }
}
