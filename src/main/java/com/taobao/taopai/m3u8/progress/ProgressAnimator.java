/*
 * Produces a timed, linear progress run from 0 to 0.99 on a ValueAnimator and reports each frame
 * to one listener; finish() cancels it and reports 1, so the caller decides when progress
 * completes. Set the duration and listener before start().
 */
package com.taobao.taopai.m3u8.progress;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class ProgressAnimator {
    private ProgressListener listener;
    private long durationMs = 0;
    private ValueAnimator animator;

    public ProgressAnimator() {
    }

    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A zero duration starts nothing, so the listener hears nothing until finish().
        if (this.durationMs == 0) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // With a single value the animation runs from 0 to that value; stopping at 0.99 leaves the
        // final step to finish().
        animator = ValueAnimator.ofFloat(0.99f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (listener != null) {
                    listener.onProgress(value);
                }
            }
        });
        animator.start();
    }

    /**
     * Reports 1 even when start() never ran or returned early.
     */
    public void finish() {
        if (animator != null) {
            animator.cancel();
        }
        if (listener != null) {
            listener.onProgress(1f);
        }
    }
}
