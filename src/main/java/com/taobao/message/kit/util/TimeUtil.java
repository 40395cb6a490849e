package com.taobao.message.kit.util;

import java.util.Calendar;

public class TimeUtil {

    /** Today's 00:00 (local time) on the SDK's clock, in milliseconds. */
    public static long getCurDay0ClockInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeStamp.getCurrentTimeStamp());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
