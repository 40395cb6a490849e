package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.view.animation.Animation;

/**
 * An animation listener that does nothing; override only the callbacks needed.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
