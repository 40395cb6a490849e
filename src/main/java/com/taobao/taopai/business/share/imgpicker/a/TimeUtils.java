/*
 * Formats timestamps and durations as text. Dates use a caller-given pattern or a fixed
 * year-month-day pattern, and file dates come from the file's last-modified time.
 */
package com.taobao.taopai.business.share.imgpicker.a;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils{

	public static String formatDate(long time, String pattern){
	    // A new formatter is built on every call, so no formatter is shared between threads.
	    return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatDay(long time) {
        return formatDate(time, "yyyy-MM-dd");
    }

    public static String getFileDate(String filepath) {
        File f = new File(filepath);
        if (f.exists()) {
            return formatDay(f.lastModified());
        } else {
            // A missing file yields the epoch day instead of null.
            return "1970-01-01";
        }
    }

    /**
     * Takes seconds: 125 gives "02:05". Minutes are not wrapped into hours, so 3700 gives "61:40".
     */
    public static String formatDuration(long time) {
        StringBuffer sb = new StringBuffer();
        long minute = time / 60;
        long second = time % 60;
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute).append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }
}
