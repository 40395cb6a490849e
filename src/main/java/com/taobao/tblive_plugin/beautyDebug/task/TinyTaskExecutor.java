package com.taobao.tblive_plugin.beautyDebug.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the beauty-debug tasks: the main-thread handler that takes their failure callbacks.
 */
public class TinyTaskExecutor {
    private static volatile Handler sMainHandler;

    public static Handler getMainThreadHandler() {
        if (sMainHandler == null) {
            synchronized (TinyTaskExecutor.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }
}
