/*
 * Returns the current time in milliseconds from the analytics time-adjust service, falling back to
 * the local device clock on failure.
 */
package com.alibaba.ut.abtest.internal.util;

import com.alibaba.analytics.core.logbuilder.TimeStampAdjustMgr;

/**
 * Client服务器时钟服务
 *
 */
public final class ServerClock {
    /**
     * 获取服务器时钟，失败时回退到本地时间
     * @return 当前时间毫秒数
     */
    public static long now() {
        try {
            return TimeStampAdjustMgr.getInstance().getCurrentMils();
        } catch (Throwable e) {
            LogUtils.logE("ServerClock", "获取设备时间失败", e);
            return System.currentTimeMillis();
        }
    }
}
