package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

/**
 * Host logging sink; callers can check isEnabled before building a message so disabled levels cost
 * nothing.
 */
@Keep
public interface ILog {

    /** 日志打印级别：Info-Trace-Warn-Error */
    public static final int LOG_LEVEL_INFO = 0;
    /**
     * Trace is 1, above Info at 0, so ordering by number differs from the common trace-below-info
     * scheme.
     */
    public static final int LOG_LEVEL_TRAC = 1;
    public static final int LOG_LEVEL_WARN = 2;
    public static final int LOG_LEVEL_ERR = 3;

    /**
     * 日志打印有效性
     * @param level 日志打印等级
     * @return 返回是否日志打印等级有效
     */
    boolean isEnabled(int level);

    /**
     * 日志打印
     * @param level 日志打印等级
     * @param message 日志打印内容
     */
    void log(int level, String message);
}
