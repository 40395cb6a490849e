package com.taobao.tblive_common.message_sdk.util;

import com.taobao.tao.log.TLog;

/**
 * The message SDK's log, under the SDK's own module.
 */
public class TLogUtils {
    private static final String MODULE = "taolive_message_sdk";

    public static void logi(String tag, String msg) {
        TLog.logi(MODULE, tag, msg);
    }

    public static void loge(String tag, String msg) {
        TLog.loge(MODULE, tag, msg);
    }
}
