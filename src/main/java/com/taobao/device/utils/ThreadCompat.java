package com.taobao.device.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Threading backward API compatibility
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ThreadCompat {

    /**
     * Check if the current thread is the provided handler thread
     * @param handler the handler
     * @return TRUE if the current thread is the handler target thread, or FALSE if not
     */
    public static boolean isCurrentThread(Handler handler) {
        return isCurrentThread(handler.getLooper());
    }

    /**
     * Check if the current thread is the provided handler thread
     * @param looper the looper
     * @return TRUE if the current thread is the looper target thread, or FALSE if not
     */
    public static boolean isCurrentThread(Looper looper) {
        // Looper.isCurrentThread exists only from API 23 (M), so older devices compare the
        // looper's thread directly.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            return looper.isCurrentThread();
        }
        return looper.getThread() == Thread.currentThread();
    }
}
