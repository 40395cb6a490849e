package com.taobao.media;

import java.util.Locale;

/**
 * Play times as the clip editors show them.
 */
public class MediaTimeUtils {
    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on; e.g. 65000 gives "01:05". */
    public static String msStringForTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
