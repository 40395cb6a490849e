/*
 * Owns one static thread pool, created in the static initializer, that runs view-map work for
 * messages of a current conversation separately from the chain scheduler.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.SaturativeExecutor;

public class ViewMapScheduler {
    private static volatile SaturativeExecutor viewMapPool = null;

    static {
        // Built with 2, 8, the pool name and 1 * 60. When Coordinator.setupTimeout returns false,
        // core threads are allowed to time out instead.
        viewMapPool = new SaturativeExecutor(2, 8, "ViewMapPool", 1 * 60);
        boolean ret = Coordinator.setupTimeout(viewMapPool);
        if(!ret){
            viewMapPool.allowCoreThreadTimeOut(true);
        }

    }
    /**
     * Submits the runnable to the pool and returns at once, without waiting for it to run.
     */
    public static void doAsyncRun(BaseRunnable runnable) {
        viewMapPool.execute(runnable);
    }
}
