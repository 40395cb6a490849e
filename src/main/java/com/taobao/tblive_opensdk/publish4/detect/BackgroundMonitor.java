package com.taobao.tblive_opensdk.publish4.detect;

import android.os.SystemClock;

import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.tblive_opensdk.publish4.PelreRixPushCenter4;

/**
 * Watches how often the anchor sends the live page to the background while pushing: the push
 * screen pauses it when the live page stops and resumes it when the page starts again. Once the
 * page has gone to the background as often as the config's abnormal count, the push screen
 * force-closes the live with the count and the average time the page stayed in front.
 */
public class BackgroundMonitor {

    private PelreRixPushCenter4 mPushCenter;
    private final int mAbnormalCount;
    private int mBackgroundCount;
    private long mForegroundTime;
    private long mResumeAt;

    public BackgroundMonitor(PelreRixPushCenter4 pushCenter) {
        mPushCenter = pushCenter;
        mAbnormalCount = TaoLiveOrangeConfig.getAbnormalBackgroundCountDefine();
        mResumeAt = SystemClock.elapsedRealtime();
    }

    /** The live page went to the background. */
    public void pause() {
        if (mResumeAt < 0) {
            return;
        }
        mForegroundTime += SystemClock.elapsedRealtime() - mResumeAt;
        mResumeAt = -1;
        mBackgroundCount++;
        if (mBackgroundCount >= mAbnormalCount && mPushCenter != null) {
            mPushCenter.abnormalBackgroundForceClose(mBackgroundCount, mForegroundTime / mBackgroundCount);
        }
    }

    /** The page is in front again. */
    public void resume() {
        if (mResumeAt < 0) {
            mResumeAt = SystemClock.elapsedRealtime();
        }
    }

    public void release() {
        mPushCenter = null;
    }
}
