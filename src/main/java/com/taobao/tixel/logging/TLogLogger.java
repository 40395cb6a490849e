/*
 * Logger that sends every level to TLog under the fixed module name "Tixel", folding any throwable
 * into the message text. getInstance returns null when construction throws, so callers must handle
 * a missing logger.
 */
package com.taobao.tixel.logging;

import android.support.annotation.Nullable;

import com.taobao.tao.log.TLog;

class TLogLogger extends Logger {

    /**
     * Private, so only getInstance creates instances. The constructor logs an info line, so a TLog
     * that cannot load fails here rather than at the first later log call.
     */
    private TLogLogger() throws UnsatisfiedLinkError {
        TLog.logi("Tixel", "Logging", "Tixel Logger initialisation");
    }

    @Override
    public void v(String tag, String msg, Throwable throwable) {
        TLog.logv("Tixel", tag, mergeMessage(msg, throwable));
    }

    @Override
    public void d(String tag, String msg, Throwable throwable) {
        TLog.logd("Tixel", tag, mergeMessage(msg, throwable));
    }

    @Override
    public void i(String tag, String msg, Throwable throwable) {
        TLog.logi("Tixel", tag, mergeMessage(msg, throwable));
    }

    @Override
    public void w(String tag, String msg, Throwable throwable) {
        TLog.logw("Tixel", tag, mergeMessage(msg, throwable));
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        TLog.loge("Tixel", tag, mergeMessage(msg, throwable));
    }

    /**
     * Without a throwable the message passes through unchanged. Otherwise the text is a tab, the
     * message, a tab, the exception class name, two spaces and the exception message, then a
     * newline. After that comes one "\tat  " line per stack frame.
     */
    static String mergeMessage(String message, Throwable throwable) {
        if (null == throwable) {
            return message;
        }

        StringBuilder sb = new StringBuilder();

        String errorMessage = throwable.getMessage();
        String errorName = throwable.getClass().getName();

        sb.append("\t");
        sb.append(message + "\t");
        sb.append(errorName);
        sb.append("  ");
        sb.append(errorMessage);
        sb.append("\n");

        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            sb.append("\tat  ");
            sb.append(stackTraceElement);
            sb.append("\n");
        }

        return sb.toString();
    }

    @Nullable
    static Logger getInstance() {
        TLogLogger logger = null;
        // Throwable is caught rather than Exception because UnsatisfiedLinkError is an Error.
        try {
            logger = new TLogLogger();
        } catch (Throwable throwable) {
            /*
             * TLog is not available.
             */
        }
        return logger;
    }
}
