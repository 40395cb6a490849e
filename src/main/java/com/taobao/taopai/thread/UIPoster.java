/*
 * Static helpers that run Runnables on the main thread through one shared Handler bound to the
 * main looper; null runnables are ignored.
 */
package com.taobao.taopai.thread;

import android.os.Handler;
import android.os.Looper;

public final class UIPoster {
    private static Handler POSTER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        if (null != runnable) {
            POSTER.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (null != runnable) {
            POSTER.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        if (null != runnable) {
            POSTER.removeCallbacks(runnable);
        }
    }

    /**
     * A null token removes every pending callback and message posted through this shared Handler.
     */
    public static void destory() {
        POSTER.removeCallbacksAndMessages(null);
    }
}
