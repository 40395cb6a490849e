package com.taobao.message.kit.util;

import android.util.Log;


/**
 * Log entry of the message SDK. Each call joins its message parts into one line and writes it to
 * the Android log with its priority (0 verbose, 1 info, 2 debug, 3 warn, 4 error, the priorities
 * of the kit's LogProvider). d and v are written only while debug logging is on.
 */
public class MessageLog {

    private static final int VERBOSE = 0;
    private static final int INFO = 1;
    private static final int DEBUG = 2;
    private static final int WARN = 3;
    private static final int ERROR = 4;

    private static volatile boolean sDebug = false;

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void v(String tag, Object... msgs) {
        if (sDebug) {
            log(VERBOSE, tag, msgs);
        }
    }

    public static void d(String tag, Object... msgs) {
        if (sDebug) {
            log(DEBUG, tag, msgs);
        }
    }

    public static void i(String tag, Object... msgs) {
        log(INFO, tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        log(WARN, tag, msgs);
    }

    /** A warning without a tag of its own. */
    public static void w(String msg) {
        log(WARN, "MessageLog", msg);
    }

    public static void e(String tag, Object... msgs) {
        log(ERROR, tag, msgs);
    }

    private static void log(int priority, String tag, Object... msgs) {
        String msg = join(msgs);
        switch (priority) {
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            default:
                Log.e(tag, msg);
                break;
        }
    }

    /** Joins the parts in order; a Throwable part is written with its stack trace. */
    private static String join(Object... msgs) {
        if (msgs == null || msgs.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            if (msg instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) msg));
            } else {
                sb.append(msg);
            }
        }
        return sb.toString();
    }
}
