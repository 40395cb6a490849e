// Stand-in for the animation kit's guarded Lottie view (com.taobao.android.animationkit): the Lottie
// animation view (served lottie 2.7.0), which plays as it is.
package com.taobao.android.animationkit;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class GuardedLottieAnimationView extends LottieAnimationView {
    public GuardedLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
