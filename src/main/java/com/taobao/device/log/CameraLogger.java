/*
 * Static logging front end for the camera code. At class load it picks one LogSink: the TLog
 * adapter if it can be created, otherwise a logcat sink that writes only errors, otherwise a sink
 * that prints to standard error. Every level ends in a three-argument method, which prefixes the
 * tag with the current thread name before handing the entry to the sink. The format variants first
 * expand their arguments with String.format.
 */
package com.taobao.device.log;

public class CameraLogger {
    /**
     * Chosen once in the static initializer and never replaced afterwards.
     */
    private static LogSink delegate;

    static {
        delegate = createDelegate();
    }

    public static void verbose(String tag, String fmt, Object... args) {
        // String.format uses the default locale and throws when the format string does not match
        // its arguments.
        verbose(tag, String.format(fmt, args));
    }

    public static void debug(String tag, String fmt, Object... args) {
        debug(tag, String.format(fmt, args));
    }

    public static void info(String tag, String fmt, Object... args) {
        info(tag, String.format(fmt, args));
    }

    public static void warn(String tag, String fmt, Object... args) {
        warn(tag, String.format(fmt, args));
    }

    public static void verbose(String tag, String msg) {
        // The cast is needed because a bare null would match both this overload and the varargs
        // one. error has no varargs form, so it can pass null directly.
        verbose(tag, msg, (Throwable) null);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, (Throwable) null);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, (Throwable) null);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, (Throwable) null);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable throwable) {
        delegate.verbose(buildTag(tag), msg, throwable);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        delegate.debug(buildTag(tag), msg, throwable);
    }

    public static void info(String tag, String msg, Throwable throwable) {
        delegate.info(buildTag(tag), msg, throwable);
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        delegate.warn(buildTag(tag), msg, throwable);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        delegate.error(buildTag(tag), msg, throwable);
    }

    /**
     * Each create call returns null when its sink cannot be built, so the chain falls through to
     * the next sink. PrintStreamLogger is the last resort and needs no check.
     */
    private static LogSink createDelegate() {
        LogSink logSink = TLogLogger.create();
        if (logSink == null) {
            logSink = LogcatErrorLogger.create();
        }
        if (logSink == null) {
            logSink = new PrintStreamLogger(System.err);
        }
        return logSink;
    }

    /**
     * For example, a base tag of Camera logged from a thread named main becomes Uma/main/Camera.
     */
    private static String buildTag(String base) {
        android.os.Process.myPid();
        android.os.Process.myTid();
        String name = Thread.currentThread().getName();
        return "Uma/" + name + "/" + base;
    }
}
