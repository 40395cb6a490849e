/*
 * Central entry point for running MsgRunnable tasks. doTask hands a task to the configured
 * provider's executor or to a given one, while doBackGroundTask queues it on a lazily built
 * single-thread pool. A static listener receives the errors that MsgRunnable catches.
 */
package com.taobao.msg.messagekit.core;

import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.msg.messagekit.ConfigManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Unified scheduling of SDKs, threads, such as execution tasks,
 * single-threaded and multi-threaded scheduling,
 * as well as handling unexpected anomalies
 * 线程统一调度器：所有的线程入口都从这里走
 */
public class Coordinator {

    public static ExceptionListener exceptionListener = null;


    public static void setExceptionListener(
        ExceptionListener exceptionListener) {
        Coordinator.exceptionListener = exceptionListener;
    }

    public static ExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    private static volatile ExecutorService pool = null;

    /**
     * 获取默认线程池
     */
    public static ExecutorService getDefaultExecutorService() {
        return ConfigManager.getInstance().getExecutorProvider().getDefaultExecutorService();
    }

    /**
     * Drops the task without any notice when the executor is null or shut down.
     */
    public static void doTask(MsgRunnable msgRunnable, ExecutorService executorService) {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(msgRunnable);
        }

    }

    public static void doTask(MsgRunnable msgRunnable) {
        // Asks the provider on every call, so with DefaultExecutorProvider each task gets a new
        // cached pool.
        doTask(msgRunnable, getDefaultExecutorService());
    }

    public static void doBackGroundTask(MsgRunnable msgRunnable) {
        // Double-checked creation on the volatile field builds only one pool. Allowing core
        // threads to time out lets the idle thread end.
        if (pool == null) {
            synchronized (SaturativeExecutor.class) {
                if (pool == null) {
                    pool = new SaturativeExecutor(1, 1);
                    ((ThreadPoolExecutor)pool).allowCoreThreadTimeOut(true);
                }
            }
        }
        pool.execute(msgRunnable);
    }


    public interface ExceptionListener {
        void onException(Throwable exception);
    }
}
