/*
 * Runs search tasks on a single SaturativeExecutor that is shared process-wide and built once when
 * the class loads.
 */
package com.taobao.message.search;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.SaturativeExecutor;

public class SearchScheduler {

    private static volatile SaturativeExecutor searchPool = null;

    static {
        searchPool = new SaturativeExecutor(6, 8, "SearchPool", 30);
        // If Coordinator does not install its timeout, core threads are allowed to time out so an
        // idle pool can shrink.
        if(!Coordinator.setupTimeout(searchPool)) {
            searchPool.allowCoreThreadTimeOut(true);
        }
    }


    public static void doAsyncRun(BaseRunnable runnable) {
        searchPool.execute(runnable);
    }

}
