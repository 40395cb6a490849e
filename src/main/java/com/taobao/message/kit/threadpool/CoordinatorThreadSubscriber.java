package com.taobao.message.kit.threadpool;

/**
 * Told of each task of the SDK's pools: when it is created (on the creating thread) and right
 * before it runs (on the thread that runs it), e.g. to carry a thread-local context across.
 */
public interface CoordinatorThreadSubscriber {

    void runnableInit(BaseRunnable runnable);

    void beforeExecute(BaseRunnable runnable);
}
