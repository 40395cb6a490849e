/*
 * Formats a duration in milliseconds as a clock string, and the current time as a compact
 * timestamp.
 */
package com.taobao.tixel.himalaya.business.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatUtils {
    public static final int SHOW_STYLE_SPEECH = 0x1;

    /**
     * Under one hour the result is mm:ss, so 65000 ms gives "01:05". Otherwise it is hh:mm:ss, so
     * 3725000 ms gives "01:02:05". Hours come from total minutes / 60 and do not wrap at 24. Zero
     * or negative input yields "00:00".
     */
    public static String getFormatTimeToSecond(long packageTime) {
        String showTime = "00:00";
        if (packageTime <= 0) {
            return showTime;
        }
        if (TimeUnit.MILLISECONDS.toHours(packageTime) < 1) {
            showTime = String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(packageTime) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(packageTime) % TimeUnit.MINUTES.toSeconds(1));
        } else {
            showTime = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(packageTime) / 60,
                    TimeUnit.MILLISECONDS.toMinutes(packageTime) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(packageTime) % TimeUnit.MINUTES.toSeconds(1));
        }
        return showTime;
    }

    /**
     * Produces the current time as 14 digits, year through second, in the default time zone.
     */
    public static String getFormatTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

}
