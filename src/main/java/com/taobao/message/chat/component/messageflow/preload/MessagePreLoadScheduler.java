/*
 * Runs message resource preloading tasks on one static pool that is built once, when the class
 * loads. If building the pool throws, the error is logged and counted through
 * MessagePreLoadMonitor, and the pool stays null. From then on doAsyncRun drops every task with a
 * log line, and getExecutorService returns null.
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.util.MessageLog;

import java.util.concurrent.ExecutorService;

/**
 * 消息资源预加载
 */

public class MessagePreLoadScheduler {

    private static volatile SaturativeExecutor executorService = null;

    static {
        try {
            executorService = new SaturativeExecutor(3, 8, "messageResPreLoad", 60);
            // When setting up the timeout fails, core threads are allowed to time out instead, so
            // idle threads can still be reclaimed.
            boolean flag = Coordinator.setupTimeout(executorService);
            if(!flag) {
                //设置超时失败时，允许核心线程超时回收
                executorService.allowCoreThreadTimeOut(true);
            }
        } catch (Exception e) {
            // The exception is swallowed, so class loading succeeds even when no executor could be
            // built.
            e.printStackTrace();
            MessageLog.e("MessagePreLoadScheduler", " error: " + e);
            MessagePreLoadMonitor.commitCreateScheduleErrorCount();
        }
    }

    public static void doAsyncRun(BaseRunnable runnable) {
        // With no executor the runnable is never run, and the caller is not told apart from the
        // log line.
        if (executorService != null) {
            executorService.execute(runnable);
        }else {
            MessageLog.e("MessagePreLoadScheduler", " doAsyncRun executorService is null ");
        }
    }

    public static ExecutorService getExecutorService() {
        // Returns null if the pool could not be created, so callers must check before submitting.
        return executorService;
    }
}
