package com.taobao.message.kit.util;

/** The message kit's local log lines (debug detail, errors of pipes and runnables): written through MessageLog. */
public class LocalLog {

    public static void d(String tag, Object... msgs) {
        MessageLog.d(tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        MessageLog.i(tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        MessageLog.e(tag, msgs);
    }
}
