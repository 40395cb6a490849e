package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Slides the view in from below and back out downwards.
 */
public class BottomInOutAnimation extends AbstractPopAnimation {

    @Override
    public String getName() {
        return "bottomInOut";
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
        // Starts one view height below its current offset and returns to it, e.g. translationY 20
        // and height 400 animates from 420 to 20.
        return ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY() + view.getHeight(), view.getTranslationY());
    }

    /**
     * Prepares the leaving animation.
     *
     * @param view the animated view.
     * @return leaving animation.
     */
    @NonNull
    protected ObjectAnimator buildOutAnimator(@NonNull View view) {
        // Moves down by one view height from the current offset, e.g. translationY 20 and height
        // 400 ends at 420; the offset is not restored afterwards.
        return ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), view.getTranslationY() + view.getHeight());
    }
}
