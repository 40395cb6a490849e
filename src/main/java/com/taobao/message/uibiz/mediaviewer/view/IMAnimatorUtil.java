package com.taobao.message.uibiz.mediaviewer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

/**
 * Slides the viewer's bars in and out: the top bar up, the bottom bar down. showLayout makes the
 * view visible and runs its animator; hideLayout runs it and then takes the view away (GONE).
 */
public class IMAnimatorUtil {
    private final long duration;

    public IMAnimatorUtil(Activity activity) {
        duration = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public Animator getDefaultBottomInAnimator(View view) {
        return slide(view, view.getHeight(), 0);
    }

    public Animator getDefaultBottomOutAnimator(View view) {
        return slide(view, 0, view.getHeight());
    }

    public Animator getDefaultUpInAnimator(View view) {
        return slide(view, -view.getHeight(), 0);
    }

    public Animator getDefaultUpOutAnimator(View view) {
        return slide(view, 0, -view.getHeight());
    }

    public void showLayout(View view, Animator animator) {
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    public void hideLayout(final View view, Animator animator) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setTranslationY(0);
            }
        });
        animator.start();
    }

    private Animator slide(View view, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        animator.setDuration(duration);
        return animator;
    }
}
