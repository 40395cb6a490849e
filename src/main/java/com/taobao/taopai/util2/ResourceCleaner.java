/*
 * Wraps one main-looper Handler that all callers share, so tasks run on the main thread.
 */
package com.taobao.taopai.util2;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread: now, later, or no more once removed. */
public final class ResourceCleaner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ResourceCleaner() {
    }

    public static boolean post(Runnable task) {
        return MAIN.post(task);
    }

    public static boolean postDelayed(Runnable task, long delayMillis) {
        return MAIN.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        MAIN.removeCallbacks(task);
    }

    /**
     * Drops every pending task and message on the shared handler, including those posted by other
     * callers of this class.
     */
    public static void cleanUp() {
        MAIN.removeCallbacksAndMessages(null);
    }
}
