/*
 * Flashes a view's background between white and a set color to draw attention to it. Each step of
 * a ValueAnimator sets the interpolated color as the background.
 */
package com.taobao.message.legacy.category.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

public class ItemViewGuide {

    public static void guide(final View view) {
        final int endColor = Color.parseColor("#f7d7cf");
        final ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, endColor);
        anim.setDuration(500);
        // Three repeats in REVERSE mode give four 500ms passes, white to color, back, to color,
        // back, so the flash lasts 2000ms and ends on white.
        anim.setRepeatCount(3);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                view.setBackgroundColor(value);
            }
        });
        anim.start();
    }

}
