package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Slides the view in from the left and back out to the left.
 */
public class LeftInOutAnimation extends AbstractPopAnimation {

    @Override
    public String getName() {
        return "leftInOut";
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

        // Starts one width to the left, e.g. width 300 animates translationX from -300 to 0; any
        // existing translationX is ignored.
        return ObjectAnimator.ofFloat(view, "translationX", -view.getWidth(), 0F);
    }

    /**
     * Prepares the leaving animation.
     *
     * @param view the animated view.
     * @return leaving animation.
     */
    @NonNull
    protected ObjectAnimator buildOutAnimator(@NonNull View view) {

        // Ends one width to the left and stays there, so a later show must reset it.
        return ObjectAnimator.ofFloat(view, "translationX", 0F, -view.getWidth());
    }
}
