// Stand-in for the IM SDK's thread pool (com.alibaba.wxlib.thread.WXThreadPoolMgr, part of the IM SDK core no file
// holds): runs the tasks on a pool of background threads.
package com.alibaba.wxlib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WXThreadPoolMgr {
    private static final WXThreadPoolMgr INSTANCE = new WXThreadPoolMgr();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static WXThreadPoolMgr getInstance() {
        return INSTANCE;
    }

    public void doAsyncRun(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
