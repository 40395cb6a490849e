package com.taobao.message.kit.core;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;

/**
 * The scheduler work gets when its caller names none: it runs on the kit's background pool
 * ({@link Coordinator#doBackGroundTask}), off the main thread.
 */
public class DefalutScheduler implements Scheduler {

    @Override
    public void run(BaseRunnable runnable) {
        Coordinator.doBackGroundTask(runnable);
    }
}
