// Stand-in for the IM SDK's log helper (com.alibaba.wxlib.log.LogHelper, part of the IM SDK core no file holds):
// runs log work off the caller's thread.
package com.alibaba.wxlib.log;

import com.alibaba.wxlib.thread.WXThreadPoolMgr;

public class LogHelper {
    public static void asyncRun(Runnable runnable) {
        WXThreadPoolMgr.getInstance().doAsyncRun(runnable);
    }
}
