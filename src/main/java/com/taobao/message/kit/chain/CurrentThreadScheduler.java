/*
 * Runs the task synchronously on the caller's thread, with no hand-off to a pool.
 */
package com.taobao.message.kit.chain;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;

public class CurrentThreadScheduler implements Scheduler {
    @Override
    public void run(BaseRunnable runnable) {
        runnable.execute();
    }
}
