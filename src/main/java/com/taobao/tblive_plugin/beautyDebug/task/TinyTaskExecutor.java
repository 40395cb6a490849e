package com.taobao.tblive_plugin.beautyDebug.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the beauty-debug tasks: execute runs a task on a background thread, one at a time; the
 * main-thread handler takes their failure callbacks.
 */
public class TinyTaskExecutor {
    private static volatile Handler sMainHandler;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }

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
