/*
 * Fakes transcode progress, since real progress isn't known. setExpectCostTime and
 * setProgressListener come before onStart, which runs a linear animator from 0 to 0.99 over the
 * expected time. onEnd stops it and reports 1.
 */
package com.taobao.taopai.m3u8.progress;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * 由于转码过程进度无法得知，只能根据上一次下载时长进行预估进度，结束时回传1f；
 */
public class TranscodeProgress {

    private ValueAnimator mValueAnimator;
    private long mExpectCostTime = 0; //期望的转码时长
    private ProgressListener mProgressListener;

    public void setExpectCostTime(long time) {
        mExpectCostTime = time;
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    public void onStart() {
        // With no expected time there is no animation, and only onEnd's 1 is reported.
        if (mExpectCostTime == 0) {
            return;
        }
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        // Stops at 0.99 so the bar only reaches 1 when onEnd signals completion.
        mValueAnimator = ValueAnimator.ofFloat(0.99f);
        final ValueAnimator temp = mValueAnimator;

        temp.setInterpolator(new LinearInterpolator());
        temp.setDuration(mExpectCostTime);
        temp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float s = (float) animation.getAnimatedValue();
                if (mProgressListener != null) {
                    mProgressListener.onProgress(s);
                }
            }
        });
        temp.start();
    }


    public void onEnd() {
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        if (mProgressListener != null) {
            // Reported even if onStart never animated.
            mProgressListener.onProgress(1f);
        }
    }

}
