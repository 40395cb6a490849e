/*
 * Builds a single-thread executor on ConfigurableThreadPool with an unbounded queue, so tasks run
 * one at a time in submission order.
 */
package com.taobao.android.threads.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        // The keep-alive of 0 is raised to the configured timeout if the pool ends up in mode 2.
        return new ConfigurableThreadPool(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

}
