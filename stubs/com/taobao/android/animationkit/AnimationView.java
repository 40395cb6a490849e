// Stand-in for the animation kit's view (com.taobao.android.animationkit, outside code): a frame that
// holds a Lottie animation view (served lottie 2.7.0) and hands the calls on to it; with auto-play
// on, an animation set plays at once.
package com.taobao.android.animationkit;

import android.animation.Animator;
import android.content.Context;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

public class AnimationView extends FrameLayout {
    private final LottieAnimationView lottieView;
    private boolean autoPlay;

    public AnimationView(Context context) {
        super(context);
        lottieView = new LottieAnimationView(context);
        addView(lottieView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay && lottieView.getComposition() != null && !lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    public void setAnimation(String assetName) {
        lottieView.setAnimation(assetName);
        if (autoPlay) {
            lottieView.playAnimation();
        }
    }

    public void loop(boolean loop) {
        lottieView.loop(loop);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        lottieView.addAnimatorListener(listener);
    }
}
