// Stand-in for the IM SDK's time helper (com.alibaba.wxlib.util.TimeUtils, part of the IM SDK core no file holds).
package com.alibaba.wxlib.util;

import java.util.Calendar;

public class TimeUtils {
    /** Today's 00:00 on the device clock, in ms. */
    public static long getCurDay0ClockInMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Today's 24:00 (tomorrow's 00:00), in ms. */
    public static long getCurDay24ClockInMillis() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getCurDay0ClockInMillis());
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** The send time (s) a message id carries: the SDK's id layout is in no file, so none is read (0). */
    public static long getMsgTimeFromMsgId(long msgId) {
        return 0;
    }
}
