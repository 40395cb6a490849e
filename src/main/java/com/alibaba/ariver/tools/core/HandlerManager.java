/*
 * Process-wide singleton with one Handler on the main looper and one on its own max-priority
 * HandlerThread, so callers can post delayed tasks to either thread.
 */
package com.alibaba.ariver.tools.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * RVTools 主线程与后台线程的Handler管理类
 */
public class HandlerManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile HandlerManager instance = null;
    private Handler mainHandler;
    private Handler backgroundHandler;


    public static HandlerManager getInstance() {
        if (instance == null) {
            synchronized (HandlerManager.class) {
                if (instance == null) {
                    instance = new HandlerManager();
                }
            }
        }
        return instance;
    }

    private HandlerManager() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The background thread is started once here; no shown code quits it, so it lives as long
        // as the singleton.
        HandlerThread handlerThread = new HandlerThread("HandlerManager-HandlerThread", Thread.MAX_PRIORITY);
        handlerThread.start();
        this.backgroundHandler = new Handler(handlerThread.getLooper());
    }

    public void postToMain(Runnable task, long delay) {
        // The delay is in milliseconds; 0 queues the task for the next loop turn.
        this.mainHandler.postDelayed(task, delay);
    }

    public void postToBackground(Runnable task, long delay) {
        this.backgroundHandler.postDelayed(task, delay);
    }
}
