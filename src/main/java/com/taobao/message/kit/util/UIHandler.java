package com.taobao.message.kit.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread.
 */
public class UIHandler {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static boolean post(Runnable runnable) {
        return sHandler.post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return sHandler.postDelayed(runnable, delayMillis);
    }

    /** Posts with token, so that removeCallbacksAndMessages(token) drops it. */
    public static boolean postDelayed(Runnable runnable, Object token, long delayMillis) {
        return sHandler.postDelayed(runnable, token, delayMillis);
    }

    /** Same as post: runs runnable on the main thread. */
    public static boolean postMain(Runnable runnable) {
        return sHandler.post(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }

    /** Drops the posted work and messages of token (all of them for a null token). */
    public static void removeCallbacksAndMessages(Object token) {
        sHandler.removeCallbacksAndMessages(token);
    }
}
