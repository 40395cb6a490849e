// Stand-in for the mini program kernel's executor helper (com.alibaba.ariver.kernel.common.utils.ExecutorUtils):
// runs work on the main thread, now or after a delay, and takes back a delayed run; runs work off the
// main thread.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Handler;
import android.os.Looper;

public class ExecutorUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnMain(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void removeOnMain(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    private static final java.util.concurrent.ExecutorService BACKGROUND =
            java.util.concurrent.Executors.newSingleThreadExecutor();

    /** Runs r now when off the main thread, else on a background thread (one for every kind). */
    public static void runNotOnMain(com.alibaba.ariver.kernel.common.service.executor.ExecutorType type, Runnable r) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            r.run();
        } else {
            BACKGROUND.execute(r);
        }
    }

    /** Runs r on the executor of its kind: UI on the main thread, SYNC at once, every other kind on the background thread. */
    public static void execute(com.alibaba.ariver.kernel.common.service.executor.ExecutorType type, Runnable r) {
        if (type == com.alibaba.ariver.kernel.common.service.executor.ExecutorType.UI) {
            runOnMain(r);
        } else if (type == com.alibaba.ariver.kernel.common.service.executor.ExecutorType.SYNC) {
            r.run();
        } else {
            BACKGROUND.execute(r);
        }
    }
}
