package com.taobao.message.kit.threadpool;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the SDK's background work: doBackGroundTask runs tasks one at a time, in order, on a
 * single background thread.
 */
public class Coordinator {

    public static ExceptionListener exceptionListener = null;

    private static volatile ThreadPoolExecutor pool = null;

    private static final java.util.List<CoordinatorThreadSubscriber> threadSubscribers =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Registers a subscriber told of every BaseRunnable created and run from now on.
     */
    public static void addThreadSubscriber(CoordinatorThreadSubscriber subscriber) {
        threadSubscribers.add(subscriber);
    }

    static java.util.List<CoordinatorThreadSubscriber> getThreadSubscribers() {
        return threadSubscribers;
    }

    public static void setExceptionListener(ExceptionListener listener) {
        exceptionListener = listener;
    }

    public static ExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public static void doBackGroundTask(BaseRunnable runnable) {
        if (pool == null) {
            synchronized (Coordinator.class) {
                if (pool == null) {
                    SaturativeExecutor executor = new SaturativeExecutor(1, 1, "Coordinator");
                    executor.allowCoreThreadTimeOut(true);
                    pool = executor;
                }
            }
        }
        pool.execute(runnable);
    }

    /**
     * Lets the pool's idle threads, core ones included, end after its keep-alive time. False when
     * the pool has no keep-alive time to end them with.
     */
    public static boolean setupTimeout(ThreadPoolExecutor executor) {
        if (executor == null || executor.getKeepAliveTime(java.util.concurrent.TimeUnit.NANOSECONDS) <= 0) {
            return false;
        }
        executor.allowCoreThreadTimeOut(true);
        return true;
    }

    public interface ExceptionListener {
        void onException(Throwable exception);
    }
}
