package com.taobao.artc.utils;

import android.util.Log;

/**
 * Log of the RTC layer. Each call joins its pieces after the tag (a Throwable piece is written
 * with its stack trace); nothing is written while printing is off. setUseTlog is remembered but
 * the lines always go to android.util.Log.
 */
public class ArtcLog {
    private static boolean sPrintLog = true;
    private static boolean sUseTlog = false;

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static void setUseTlog(boolean useTlog) {
        sUseTlog = useTlog;
    }

    public static boolean isUseTlog() {
        return sUseTlog;
    }

    public static void d(String tag, Object... pieces) {
        write(Log.DEBUG, tag, pieces);
    }

    public static void i(String tag, Object... pieces) {
        write(Log.INFO, tag, pieces);
    }

    public static void w(String tag, Object... pieces) {
        write(Log.WARN, tag, pieces);
    }

    public static void e(String tag, Object... pieces) {
        write(Log.ERROR, tag, pieces);
    }

    private static void write(int level, String tag, Object... pieces) {
        if (!sPrintLog) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object piece : pieces) {
            if (piece instanceof Throwable) {
                sb.append('\n').append(Log.getStackTraceString((Throwable) piece));
            } else {
                sb.append(piece);
            }
        }
        Log.println(level, String.valueOf(tag), sb.toString());
    }
}
