package com.taobao.message.kit.core;

import com.taobao.message.kit.threadpool.BaseRunnable;

/**
 * Somewhere to run a task: a thread pool, a single thread, or the caller's thread.
 */
public interface Scheduler {
    void run(BaseRunnable runnable);
}
