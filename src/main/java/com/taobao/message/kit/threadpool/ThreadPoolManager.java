package com.taobao.message.kit.threadpool;

/**
 * The shared background pool of the message SDK.
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final SaturativeExecutor asyncPool;

    private ThreadPoolManager() {
        asyncPool = new SaturativeExecutor(2, 8, "MsgAsync");
        if (!Coordinator.setupTimeout(asyncPool)) {
            asyncPool.allowCoreThreadTimeOut(true);
        }
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void doAsyncRun(BaseRunnable runnable) {
        asyncPool.execute(runnable);
    }
}
