package com.taobao.mira.core.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local time as a name part for dump folders, e.g. 20240101-120000.
 */
public class TimeFormatter {

    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date(timeMillis));
    }
}
