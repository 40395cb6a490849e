/*
 * Moves MsgMonitor's calls onto one background thread. Each method wraps its arguments in a task
 * for the same single-thread executor, so commits run one at a time in submission order and the
 * caller returns at once. MsgMonitor looks up the provider when the task runs, not when it is
 * submitted, so a provider injected in between still receives the task. Arguments, lists and maps
 * included, are captured by reference.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.threadpool.BaseRunnable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * MsgMonitor's alarm and stat commits, made off the caller's thread: every commit (and doAsync
 * work) runs in order on one monitor worker.
 */
public class MsgAsyncMonitor {

    /**
     * The worker is a daemon thread, so queued tasks do not keep the process alive; tasks still
     * waiting when it exits are not run.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "MsgAsyncMonitor");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs any work on the same worker, so it stays in order with the commits submitted around it.
     */
    public static void doAsync(BaseRunnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void register(final String module, final String point, final List<String> dimensions, final List<String> measures) {
        EXECUTOR.execute(() -> MsgMonitor.register(module, point, dimensions, measures));
    }

    public static void commitSuccess(final String module, final String point) {
        EXECUTOR.execute(() -> MsgMonitor.commitSuccess(module, point));
    }

    public static void commitSuccess(final String module, final String point, final String arg) {
        EXECUTOR.execute(() -> MsgMonitor.commitSuccess(module, point, arg));
    }

    public static void commitFail(final String module, final String point, final String errorCode, final String errorMsg) {
        EXECUTOR.execute(() -> MsgMonitor.commitFail(module, point, errorCode, errorMsg));
    }

    public static void commitFail(final String module, final String point, final String arg, final String errorCode, final String errorMsg) {
        EXECUTOR.execute(() -> MsgMonitor.commitFail(module, point, arg, errorCode, errorMsg));
    }

    public static void commitCount(final String module, final String point, final double value) {
        EXECUTOR.execute(() -> MsgMonitor.commitCount(module, point, value));
    }

    public static void commitCount(final String module, final String point, final String arg, final double value) {
        EXECUTOR.execute(() -> MsgMonitor.commitCount(module, point, arg, value));
    }

    public static void commitStat(final String module, final String point, final Map<String, String> dimensions, final Map<String, Double> measures) {
        EXECUTOR.execute(() -> MsgMonitor.commitStat(module, point, dimensions, measures));
    }
}
