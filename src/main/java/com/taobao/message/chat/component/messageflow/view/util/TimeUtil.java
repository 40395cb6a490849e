package com.taobao.message.chat.component.messageflow.view.util;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Day arithmetic for the time lines of the message list.
 */
public class TimeUtil {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Which day time falls on, counted from today: 0 today, -1 yesterday, -2 two to six days ago,
     * 1 any other day (earlier, or later than today).
     */
    public static int isToday(long time) throws ParseException {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today0 = day.getTimeInMillis();
        if (time >= today0) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            return time < day.getTimeInMillis() ? 0 : 1;
        }
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (time >= day.getTimeInMillis()) {
            return -1;
        }
        day.add(Calendar.DAY_OF_MONTH, -5);
        return time >= day.getTimeInMillis() ? -2 : 1;
    }

    /** The weekday of time followed by a space, such as "星期一 ". */
    public static String getWeekOfTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1] + " ";
    }
}
