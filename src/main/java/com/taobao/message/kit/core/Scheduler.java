package com.taobao.message.kit.core;

import com.taobao.message.kit.threadpool.BaseRunnable;

/**
 * Where a chain runs its work.
 */
public interface Scheduler {
    void run(BaseRunnable runnable);
}
