package com.taobao.message.kit.threadpool;

import com.taobao.message.kit.util.MessageLog;

/**
 * A task of the message SDK: execute() holds the work; an exception it throws is logged and does
 * not end the pool thread that runs it.
 */
public abstract class BaseRunnable implements Runnable {

    private static final String TAG = "BaseRunnable";

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            MessageLog.e(TAG, "task failed: ", e);
        }
    }

    public abstract void execute();
}
