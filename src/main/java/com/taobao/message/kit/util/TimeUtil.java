package com.taobao.message.kit.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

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

    /** A message-center row's time; days before the last week as "yy/MM/dd". */
    public static String formatTimeForMsgCenterCategory(long time) {
        return formatTimeForMsgCenterCategory(time, new SimpleDateFormat("yy/MM/dd", Locale.getDefault()));
    }

    /**
     * "HH:mm" today, "昨天" yesterday, the weekday for the five days before, else time in
     * otherDayFormat (also for a time later than today), all on the SDK's clock.
     */
    public static String formatTimeForMsgCenterCategory(long time, SimpleDateFormat otherDayFormat) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(getCurDay0ClockInMillis());
        long today0 = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        if (time >= today0 && time < day.getTimeInMillis()) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        }
        day.add(Calendar.DAY_OF_MONTH, -2);
        if (time >= day.getTimeInMillis() && time < today0) {
            return "昨天";
        }
        day.add(Calendar.DAY_OF_MONTH, -5);
        if (time >= day.getTimeInMillis() && time < today0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        }
        return otherDayFormat.format(new Date(time));
    }
}
