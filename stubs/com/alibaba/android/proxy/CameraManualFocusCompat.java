// Stand-in for the outside thread-pool service com.alibaba.android.proxy.CameraManualFocusCompat ("common_thread_pool" of the service proxy).
package com.alibaba.android.proxy;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CameraManualFocusCompat {
    private final ExecutorService pool = Executors.newCachedThreadPool();

    /** Runs the task on a pool thread; the int is the caller's priority. */
    public <T> Future<T> submit(Callable<T> task, int priority) {
        return pool.submit(task);
    }

    public Future<?> submit(Runnable task, int priority) {
        return pool.submit(task);
    }
}
