/*
 * Flashes a view's background between white and a highlight color.
 */
package com.taobao.message.chat.component.category.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

public class ItemViewGuide {

    public static void guide(final View targetView) {
        int colorFrom = Color.WHITE;
        int colorTo = Color.parseColor("#f7d7cf");
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(500);
        // Three repeats in REVERSE mode make four 500 ms passes, white to highlight and back
        // twice, 2000 ms in all, ending on white.
        colorAnimation.setRepeatCount(3);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                targetView.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();
    }

}
