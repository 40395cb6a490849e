package com.taobao.message.kit.threadpool;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

/**
 * A task of the SDK's pools: run() calls execute() and catches what it throws (rethrown in debug
 * builds, else logged and handed to Coordinator's exception listener).
 */
public abstract class BaseRunnable implements Runnable {

    public BaseRunnable() {
        for (CoordinatorThreadSubscriber subscriber : Coordinator.getThreadSubscribers()) {
            subscriber.runnableInit(this);
        }
    }

    private volatile boolean terminated;

    /** Stops a task that waits to run (a timeout): once terminated, run() no longer executes it. */
    public void terminal() {
        terminated = true;
    }

    @Override
    public void run() {
        if (terminated) {
            return;
        }
        for (CoordinatorThreadSubscriber subscriber : Coordinator.getThreadSubscribers()) {
            subscriber.beforeExecute(this);
        }
        try {
            execute();
        } catch (RuntimeException e) {
            if (Env.isDebug()) {
                throw e;
            }
            MessageLog.e("BaseRunnable", e);
            Coordinator.ExceptionListener listener = Coordinator.getExceptionListener();
            if (listener != null) {
                listener.onException(e);
            }
        }
    }

    public abstract void execute();
}
