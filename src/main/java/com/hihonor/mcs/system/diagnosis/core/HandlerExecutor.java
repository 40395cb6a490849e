/*
 * Adapts an Android Handler to the Executor interface, so each task runs on that Handler's thread.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Handler;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class HandlerExecutor implements Executor {
    private final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = Objects.requireNonNull(handler);
    }

    @Override
    public void execute(Runnable command) {
        // post returns false when the Handler's looper is quitting, so the task is rejected with
        // an exception rather than dropped quietly.
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
