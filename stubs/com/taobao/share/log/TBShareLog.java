// Stand-in for the share SDK's log com.taobao.share.log.TBShareLog: hands on to TLog.
package com.taobao.share.log;

import com.taobao.tao.log.TLog;

public class TBShareLog {
    public static void loge(String tag, String msg) {
        TLog.loge(tag, msg);
    }
}
