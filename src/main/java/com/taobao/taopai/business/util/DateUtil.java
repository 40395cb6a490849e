/*
 * Formats time as text: the current local time in a fixed date-time pattern, and an elapsed
 * millisecond count as minutes, seconds and hundredths, with hours added only when there is at
 * least one.
 */
package com.taobao.taopai.business.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String now() {
        return sSimpleDateFormat.format(new Date());
    }

    /**
     * Drops to centiseconds, then splits off each unit by remainder and division; e.g. 3723450 ms
     * gives 372345 cs, so 45 cs, 3 s, 2 min and 1 h, printed as "1:02:03.45".
     */
    public static String formatElapsedCentiseconds(int elapsedMillis) {
        elapsedMillis /= 10;
        int centis = elapsedMillis % 100;
        elapsedMillis /= 100;
        int secs = elapsedMillis % 60;
        elapsedMillis /= 60;
        int mins = elapsedMillis % 60;
        elapsedMillis /= 60;
        int hours = elapsedMillis;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d.%02d", hours, mins, secs, centis);
        } else {
            return String.format(Locale.ROOT, "%02d:%02d.%02d", mins, secs, centis);
        }
    }
}
