package com.alibaba.dingtalk.accs;

/**
 * log interface
 */
public interface AccsLogger {
    /**
     * debug
     */
    int DEBUG = 1;
    /**
     * info
     */
    int INFO = 2;
    /**
     * warn
     */
    int WARN = 3;
    /**
     * error
     */
    int ERROR = 4;

    /**
     * debug
     *
     * @param tag
     * @param msg
     */
    void d(String tag, String msg);

    /**
     * info
     *
     * @param tag
     * @param msg
     */
    void i(String tag, String msg);

    /**
     * warn
     *
     * @param tag
     * @param msg
     */
    void w(String tag, String msg);

    /**
     * error
     *
     * @param tag
     * @param msg
     */
    void e(String tag, String msg);
}
