// Stand-in for the analytics SDK's server-clock adjuster com.alibaba.analytics.core.logbuilder.TimeStampAdjustMgr.
// No analytics server has sent its time, so there is no adjustment: the current time is the device's.
package com.alibaba.analytics.core.logbuilder;

public class TimeStampAdjustMgr {
    private static final TimeStampAdjustMgr INSTANCE = new TimeStampAdjustMgr();

    public static TimeStampAdjustMgr getInstance() {
        return INSTANCE;
    }

    public long getCurrentMils() {
        return System.currentTimeMillis();
    }
}
