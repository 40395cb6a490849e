package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Slides the view in from above and back out upwards.
 */
public class TopInOutAnimation extends AbstractPopAnimation {

    @Override
    public String getName() {
        return "topInOut";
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

        // Starts one height above, e.g. height 200 animates translationY from -200 to 0; any
        // existing offset is ignored, unlike the bottom variant.
        return ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0F);
    }

    /**
     * Prepares the leaving animation.
     *
     * @param view the animated view.
     * @return leaving animation.
     */
    @NonNull
    protected ObjectAnimator buildOutAnimator(@NonNull View view) {

        // Ends one height above and stays there, so a later show must reset it.
        return ObjectAnimator.ofFloat(view, "translationY", 0F, -view.getHeight());
    }
}
