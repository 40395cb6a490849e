/*
 * Holds one shared instance with two pools: MsgAsync, a SaturativeExecutor with 4 core and 8
 * maximum threads that grows before it queues, and a single-thread executor that runs tasks in the
 * order they are submitted.
 */
package com.taobao.message.kit.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared pools: doAsyncRun runs tasks in parallel, doSerialAsyncRun one at a time in
 * order.
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final SaturativeExecutor asyncPool = new SaturativeExecutor(4, 8, "MsgAsync", 30);
    private final ExecutorService serialPool = Executors.newSingleThreadExecutor();

    private ThreadPoolManager() {
        // The 30-second keep-alive is positive, so setupTimeout succeeds and idle core threads end
        // too.
        Coordinator.setupTimeout(asyncPool);
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void doAsyncRun(BaseRunnable runnable) {
        asyncPool.execute(runnable);
    }

    public void doSerialAsyncRun(BaseRunnable runnable) {
        serialPool.execute(runnable);
    }
}
