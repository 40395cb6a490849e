/*
 * Turns a 0-to-1 ValueAnimator into start, update and end calls on an AnimationListener. The
 * default listener does nothing, and setListener ignores null, so the forwarding calls never hit a
 * null listener.
 */
package com.taobao.taopai.business.view.crop.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

/**
 * 加载动画效果（可定制）
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ValueProgressAnimator implements Animator.AnimatorListener,
		ValueAnimator.AnimatorUpdateListener, ProgressAnimator {

	private AnimationListener listener = new AnimationListener() {

		@Override
		public void onAnimationUpdate(float value) {

		}

		@Override
		public void onAnimationStart() {

		}

		@Override
		public void onAnimationEnd() {

		}
	};

	/**
	 * The update value sent to the listener is the interpolated fraction of this 0-to-1 run.
	 */
	private ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

	public ValueProgressAnimator(Interpolator interpolator) {
		animator.addListener(this);
		animator.addUpdateListener(this);
		animator.setInterpolator(interpolator);
	}

	@Override
	public void start(long duration) {
		// A negative duration falls back to 150 ms; zero is kept and ends the animation at once.
		if (duration >= 0) {
			animator.setDuration(duration);
		} else {
			animator.setDuration(150);
		}

		animator.start();
	}

	@Override
	public void cancel() {
		animator.cancel();
	}

	/**
	 * 设置动画监听
	 */
	@Override
	public void setListener(AnimationListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {
		listener.onAnimationStart();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		listener.onAnimationEnd();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// Cancel is reported by the onAnimationEnd that follows it, so listeners need only one
		// completion hook.
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		listener.onAnimationUpdate(animation.getAnimatedFraction());
	}

}
