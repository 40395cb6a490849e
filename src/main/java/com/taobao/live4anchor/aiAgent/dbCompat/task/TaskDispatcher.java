package com.taobao.live4anchor.aiAgent.dbCompat.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the chat queues' tasks one after another on the main thread: each queue posts its next
 * task when the one before has finished.
 */
public final class TaskDispatcher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskDispatcher() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
