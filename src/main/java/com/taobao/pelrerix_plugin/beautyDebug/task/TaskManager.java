/*
 * Process-wide entry point that runs Runnables on one shared priority pool, either at once or
 * after a delay timed by the main thread's Handler. Delayed work is first posted to the main
 * handler. When it fires, it is removed from the pending map and handed to the pool, so the task
 * body never runs on the main thread. Submissions are dropped without notice when the task is
 * null, the delay is negative or the pool is shut down.
 */
package com.taobao.pelrerix_plugin.beautyDebug.task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class TaskManager {

    private static volatile TaskManager instance;
    // delayed tasks waiting on the main handler
    private static HashMap<Runnable, Runnable> delayedTasks = new HashMap<>();
    private volatile Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExecutorService executor = new TaskThreadPool(true);

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                instance = new TaskManager();
            }
        }
        return instance;
    }

    private static ExecutorService getExecutor() {
        return getInstance().executor;
    }

    // handler on main thread, can post or handle main thread task
    public static Handler getMainHandler() {
        return getInstance().mainHandler;
    }

    public static void execute(Runnable task) {
        executeDelayed(task, 0);
    }

    // post task delayed, positive means delay
    public static void executeDelayed(final Runnable task, long delayed) {
        if(task == null) {
            return ;
        }
        // negative delays are ignored
        if (delayed < 0) {
            return;
        }

        if (!getExecutor().isShutdown()) {
            // delayed task
            if (delayed > 0) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (delayedTasks) {
                            delayedTasks.remove(task);
                        }
                        executeImmediately(task);
                    }
                };

                synchronized (delayedTasks) {
                    delayedTasks.put(task, runnable);
                }

                // post the delayed task
                getMainHandler().postDelayed(runnable, delayed);
                // immediately task
            } else {
                executeImmediately(task);
            }
        }
    }

    private static void executeImmediately(Runnable task) {
        getExecutor().execute(task);
    }
}
