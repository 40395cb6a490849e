/*
 * Estimates smooth download progress over a known number of segments. Each segment's share is
 * filled by a linear animation whose length is the time the previous segment took, or 3000 ms
 * before any segment has been timed. Each completion snaps progress to the segment boundary.
 * Callers set the total and the callback, call start() when a segment begins and completeSegment()
 * when it ends. Values go to the callback's onDownloadProgress.
 */
package com.taobao.taopai.m3u8.progress;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.taobao.taopai.m3u8.ConvertCallback;

public class SegmentProgressTracker {
    private int totalSegments = 0;
    private int completedSegments = 0;
    private ConvertCallback callback;
    private long lastDuration = 0;

    public SegmentProgressTracker() {
    }

    private ValueAnimator animator;
    private long startTime = 0;

    public void start() {
        startTime = System.currentTimeMillis();
        long duration = lastDuration == 0 ? 3000 : lastDuration;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(1.0f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                updateProgress(value);
            }
        });
        animator.start();
    }

    public void setTotalSegments(int totalSegments) {
        this.totalSegments = totalSegments;
    }

    private void updateProgress(float value) {
        if (totalSegments <= 0) {
            return;
        }
        // For example, 4 segments with 1 completed and value 0.5 give 0.25 + 0.125 = 0.375; the
        // result is then clamped to [0, 1].
        float expectedP = completedSegments / (float) totalSegments + 1f / totalSegments * value;
        if (callback != null) {
            if (expectedP > 1.0f) {
                expectedP = 1;
            }
            if (expectedP < 0.0f) {
                expectedP = 0;
            }

            callback.onDownloadProgress(expectedP);
        }
    }

    public void setCallback(ConvertCallback callback) {
        this.callback = callback;
    }

    public void completeSegment() {
        // The time since start() becomes the next segment's animation length.
        lastDuration = System.currentTimeMillis() - startTime;
        if (animator != null) {
            animator.cancel();
        }
        completedSegments += 1;
        // Once the count reaches the total, exactly 1.0 is reported; with a total of 0 this
        // happens on the first completion.
        if (completedSegments < totalSegments) {
            updateProgress(0f);
        } else {
            if (callback != null) {
                callback.onDownloadProgress(1.0f);
            }
        }
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
