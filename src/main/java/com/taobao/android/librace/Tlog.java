/*
 * Forwards engine log messages to TLog under the tag RACE, mapping Android log priorities 6 and 7
 * to error, 5 to warning and 4 to info; any other level is dropped.
 */
package com.taobao.android.librace;

import android.support.annotation.Keep;

import com.taobao.tao.log.TLog;

public class Tlog {
    @Keep
    public static void Log(int level, String msg) {
        final String logTag = "RACE";
        switch (level) {
            case 6:
            case 7:
                TLog.loge(logTag, "", msg);
                break;
            case 5:
                TLog.logw(logTag, "", msg);
                break;
            case 4:
                TLog.logi(logTag, "", msg);
                break;
        }
    }
}
