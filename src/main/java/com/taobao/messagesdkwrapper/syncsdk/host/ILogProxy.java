package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

@Keep
/**
 * 内部 MessageSDK 会使用，业务不要直接使用。
 * 日志工具
 */
public interface ILogProxy {
    /**
     * Numeric order matters, since getLogLevel is compared against these constants.
     */
    int LOG_LEVEL_DEBUG = 0;
    int LOG_LEVEL_INFO = 1;
    int LOG_LEVEL_WARN = 2;
    int LOG_LEVEL_ERR = 3;

    /**
     *  获取当前日志级别
     *  @return 当前日志级别.
     */
    int getLogLevel();

    /**
     *  输出日志
     *  @param level 日志级别.
     *  @param log 日志内容.
     */
    void log(int level, String log);
}
