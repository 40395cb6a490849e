package com.taobao.taopai.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.exception.CalledFromWrongThreadException;

/**
 * Thread checks of the video SDK: whether the caller runs on a handler's (looper's) thread, and a
 * guard for the calls that must run there.
 */
public class ThreadCompat {

    public static boolean isCurrentThread(Handler handler) {
        return isCurrentThread(handler.getLooper());
    }

    public static boolean isCurrentThread(Looper looper) {
        // Looper.isCurrentThread exists only from API 23 (M).
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            return looper.isCurrentThread();
        }
        return looper.getThread() == Thread.currentThread();
    }

    /**
     * Throws CalledFromWrongThreadException (naming the handler's thread and the caller's) unless
     * the caller runs on the handler's thread.
     */
    public static void threadGuard(Handler handler) {
        Looper looper = handler.getLooper();
        if (!isCurrentThread(looper)) {
            throw new CalledFromWrongThreadException(looper.getThread());
        }
    }
}
