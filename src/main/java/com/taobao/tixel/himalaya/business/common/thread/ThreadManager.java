package com.taobao.tixel.himalaya.business.common.thread;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tixel.himalaya.business.common.thread.task.Task;

/**
 * Runs work on a thread picked by number: {@link #UI} is the main looper (callers deliver results
 * and touch views there); any other number is the task pool.
 */
public final class ThreadManager {

    public static final int UI = 2;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private ThreadManager() {
    }

    public static void post(int thread, Runnable runnable) {
        if (thread == UI) {
            sMainHandler.post(runnable);
        } else {
            execute(runnable);
        }
    }

    public static void postDelayed(int thread, Runnable runnable, long delayMillis) {
        if (thread == UI) {
            sMainHandler.postDelayed(runnable, delayMillis);
        } else {
            sMainHandler.postDelayed(() -> execute(runnable), delayMillis);
        }
    }

    public static void dispatch(int thread, Runnable runnable) {
        post(thread, runnable);
    }

    public static void schedule(int thread, Runnable runnable, long delayMillis) {
        postDelayed(thread, runnable, delayMillis);
    }

    /** Drops a UI runnable that has not run yet. */
    public static void remove(Runnable runnable) {
        sMainHandler.removeCallbacks(runnable);
    }

    /** Runs the runnable on the task pool. */
    public static void execute(Runnable runnable) {
        Task.fromRunnable(runnable).schedule();
    }

    public static void executeOnPool(int thread, Runnable runnable) {
        execute(runnable);
    }
}
