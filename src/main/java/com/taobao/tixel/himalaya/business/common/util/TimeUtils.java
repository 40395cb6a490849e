/*
 * Formats millisecond durations as clock strings and makes timestamps with one-second resolution.
 */
package com.taobao.tixel.himalaya.business.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/*
 * 对时间的一些处理
 */

public class TimeUtils {

    public static final int SHOW_STYLE_SPEECH = 1;

    /**
     * 格式化时间(单位ms)
     * @param duration 需要处理的时间
     * @return 以分秒为单位的字符串
     */
    public static String formatDuration(long duration) {
        if (duration <= 0) {
            return "00:00";
        }

        // Under one hour this prints "mm:ss", so 65,000 ms gives "01:05". Otherwise it prints
        // "hh:mm:ss" with unwrapped hours, so 3,725,000 ms gives "01:02:05". Fractions of a second
        // are dropped, so 999 ms gives "00:00".
        if (TimeUnit.MILLISECONDS.toHours(duration) < 1) {
            return String.format(
                Locale.getDefault(),
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
        }
        return String.format(
            Locale.getDefault(),
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(duration) / 60,
            TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
            TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Local time as 14 digits, from year down to seconds; calls within the same second return the
     * same string.
     */
    public static String getTimestamp() {
        String timestamp;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        timestamp = dateFormat.format(new Date());
        return timestamp;
    }
}
