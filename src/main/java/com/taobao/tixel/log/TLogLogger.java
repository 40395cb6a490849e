/*
 * Logger that forwards every level to TLog under the fixed module name "Tixel", keeping the
 * caller's tag and folding any throwable into the message text. Construction logs one info line,
 * so if TLog's native code can't load, the failure happens in the constructor; create catches it
 * and returns null so that the caller can try another logger.
 */
package com.taobao.tixel.log;

import android.support.annotation.Nullable;

import com.taobao.tao.log.TLog;

class TLogLogger extends Logger {
    private TLogLogger() throws UnsatisfiedLinkError {
        // throws UnsatisfiedLinkError before TLog's first logging
        TLog.logi("Tixel", "Logging", "Tixel Logger initialisation");
    }

    @Override
    public void verbose(String tag, String message, Throwable t) {
        TLog.logv("Tixel", tag, formatMessage(message, t));
    }

    @Override
    public void debug(String tag, String message, Throwable t) {
        TLog.logd("Tixel", tag, formatMessage(message, t));
    }

    @Override
    public void info(String tag, String message, Throwable t) {
        TLog.logi("Tixel", tag, formatMessage(message, t));
    }

    @Override
    public void warn(String tag, String message, Throwable t) {
        TLog.logw("Tixel", tag, formatMessage(message, t));
    }

    @Override
    public void error(String tag, String message, Throwable t) {
        TLog.loge("Tixel", tag, formatMessage(message, t));
    }

    /**
     * A null t returns the message unchanged; otherwise the text is a tab, the message, a tab, the
     * class name, two spaces, t's message and a newline, then one "\tat  frame" line per stack
     * element, e.g. "\topen\tjava.io.IOException  busy\n" when there are no frames.
     */
    static String formatMessage(String message, Throwable t) {
        if (null == t) {
            return message;
        }

        final StringBuilder sb = new StringBuilder();
        final String errorMessage = t.getMessage();
        final String exceptionName = t.getClass().getName();

        sb.append("\t");
        sb.append(message + "\t");
        sb.append(exceptionName);
        sb.append("  ");
        sb.append(errorMessage);
        sb.append("\n");

        final StackTraceElement[] ste = t.getStackTrace();
        for (StackTraceElement e : ste) {
            sb.append("\tat  ");
            sb.append(e);
            sb.append("\n");
        }

        return sb.toString();
    }

    @Nullable
    static Logger create() {
        try {
            return new TLogLogger();
        } catch (Throwable t) {
            return null;
        }
    }
}
