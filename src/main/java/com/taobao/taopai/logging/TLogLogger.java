/*
 * Sends log calls at five levels to TLog under the fixed module name "taopai", with any throwable
 * folded into the message text.
 */
package com.taobao.taopai.logging;

import com.taobao.tao.log.TLog;

public class TLogLogger implements Logger {

    @Override
    public void v(String tag, String message, Throwable e) {
        TLog.logv("taopai", tag, mergeMessage(message, e));
    }

    @Override
    public void d(String tag, String message, Throwable e) {
        TLog.logd("taopai", tag, mergeMessage(message, e));
    }

    @Override
    public void i(String tag, String message, Throwable e) {
        TLog.logi("taopai", tag, mergeMessage(message, e));
    }

    @Override
    public void w(String tag, String message, Throwable e) {
        TLog.logw("taopai", tag, mergeMessage(message, e));
    }

    @Override
    public void e(String tag, String message, Throwable e) {
        TLog.loge("taopai", tag, mergeMessage(message, e));
    }

    /**
     * With a null throwable the message is returned unchanged. Otherwise the result is one tab-led
     * line with the message, the exception class name and its message, which prints as "null" when
     * there is none. One "\tat  " line follows for each stack frame of this throwable, and causes
     * are not appended.
     */
    static String mergeMessage(String message, Throwable e) {
        if (e == null) {
            return message;
        }

        StringBuilder result = new StringBuilder();
        String msg = e.getMessage();

        String className = e.getClass().getName();

        result.append("\t");
        result.append(message + "\t");
        result.append(className);
        result.append("  ");
        result.append(msg);
        result.append("\n");

        for (StackTraceElement trace : e.getStackTrace()) {
            result.append("\tat  ");
            result.append(trace);
            result.append("\n");
        }
        return result.toString();
    }

}
