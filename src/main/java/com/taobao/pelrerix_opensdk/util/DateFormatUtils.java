/*
 * Formats a millisecond epoch timestamp as a local date-time string, and returns an empty string
 * if formatting throws.
 */
package com.taobao.pelrerix_opensdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class DateFormatUtils {
    protected static StringBuilder builder = new StringBuilder();

    protected static Formatter formatter = new Formatter(builder, Locale.getDefault());

    public static String formatTimestamp(long timestamp) {
        String date = "";
        try {
            // A new formatter is built on each call because SimpleDateFormat keeps mutable state
            // and is not thread-safe; it formats in the default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = simpleDateFormat.format(new Date(timestamp));
        } catch (Exception t) {
            return "";
        }
        return date;
    }
}
