/*
 * An animator listener adapter that adds two empty hooks, one for progress and one for an end
 * event carrying an extra object. Subclasses override only the callbacks they need.
 */
package com.taobao.message.zhouyi.databinding.anim.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class AnimationAdapter extends AnimatorListenerAdapter{

    public void onAnimationUpdate(float animationProgress) {}

    public void onAnimationEnd(Animator animator, Object o) { }
}
