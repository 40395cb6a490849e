/*
 * Estimates download progress across ts segments. The caller sets the segment count, then calls
 * onTsStart and onTsEnd around each segment. Within a segment a linear animator runs for the
 * previous segment's measured time, and the reported value is finished segments plus the current
 * fraction, over the count, clamped to 0..1.
 */
package com.taobao.taopai.m3u8.progress;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.taobao.taopai.m3u8.TaskListener;

public class DownloadProgress {

    /**
     * Used for the first segment, when no earlier download time is known.
     */
    private final static long DEFAULT_TS_COST_TIME = 3 * 1000;

    private int mTsCount = 0;
    private int mTsFinishCount = 0;
    private ValueAnimator mValueAnimator;
    private long mLastTsDownloadCost = 0;
    private long mLastTsStartTime = 0;
    private TaskListener mProgressListener;

    public DownloadProgress() {

    }

    public void onTsStart() {
        mLastTsStartTime = System.currentTimeMillis();
        long costTime = mLastTsDownloadCost;
        if (costTime == 0) {
            costTime = DEFAULT_TS_COST_TIME;
        }
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        // Animates 0 to 1 over the estimated segment time, as the fraction of the current segment.
        mValueAnimator = ValueAnimator.ofFloat(1);
        final ValueAnimator temp = mValueAnimator;
        temp.setDuration(costTime);
        temp.setInterpolator(new LinearInterpolator());
        temp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float percent = (Float) animation.getAnimatedValue();
                caculateProgress(percent);
            }
        });
        // ValueAnimator needs a Looper thread, so onTsStart must be called from one.
        temp.start();
    }

    public void setTsCount(int count) {
        mTsCount = count;
    }

    private void caculateProgress(float tsPercent) {
        // Without a count no progress is reported, which also avoids dividing by zero.
        if (mTsCount <= 0) {
            return;
        }
        //下一个ts也算进来
        float progress = mTsFinishCount / (float) mTsCount + 1f / mTsCount * tsPercent;
        if (mProgressListener != null) {
            //限制在0~1之间；
            if (progress > 1) {
                progress = 1f;
            }
            if (progress < 0) {
                progress = 0;
            }
            mProgressListener.onProgress(progress);
        }
    }

    public void setProgressListener(TaskListener listener) {
        mProgressListener = listener;
    }

    //对于一个ts的结束就等于下一个ts开始；
    public void onTsEnd() {
        // The measured time becomes the animation length for the next segment.
        mLastTsDownloadCost = System.currentTimeMillis() - mLastTsStartTime;
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        mTsFinishCount++;
        //下载百分比直接回调至1；
        if (mTsFinishCount >= mTsCount) {
            if (mProgressListener != null) {
                mProgressListener.onProgress(TaskListener.PROGRESS_END / 100f);
            }
        } else {
            caculateProgress(0);
        }

    }

    public void cancel() {
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
    }

}
