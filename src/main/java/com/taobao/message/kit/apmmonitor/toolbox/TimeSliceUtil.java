package com.taobao.message.kit.apmmonitor.toolbox;

public class TimeSliceUtil {

    /**
     * The minute a time in milliseconds falls in, counted from its zero.
     */
    public static long getMinuteSlice(long timeMillis) {
        return timeMillis / 60000L;
    }
}
