/*
 * Queues submitted Tasks and starts them, holding them back while TaskExecutor's queue is large.
 * Every read and write of mTasks happens inside runnables on mMainHandler, so the ArrayDeque is
 * touched by the main thread only. New tasks start one at a time, and when the executor reports
 * that its queue shrank, a batch drains more.
 */
package com.taobao.tixel.himalaya.business.common.thread.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public class TaskManager implements TaskExecutor.QueueSizeChangedListener{

    private TaskManager() {
        TaskExecutor.registerQueueSizeChangedListener(this);
    }

    /**
     * Holder defers creating the singleton, and with it the listener registration, until
     * getInstance is first called.
     */
    private static final class Holder {
        private static final TaskManager INSTANCE = new TaskManager();
    }

    static TaskManager getInstance() {
        return Holder.INSTANCE;
    }

    private final ArrayDeque<Task<?>> mTasks = new ArrayDeque<Task<?>>();

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Runnable mBatScheduleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTasks.size() <= 0) {
                return;
            }
            // The batch is skipped if the executor already holds 64 or more tasks; otherwise it
            // starts up to 64 queued tasks and stops early once mTasks is empty.
            if (TaskExecutor.getQueueSize() >= 64) {
                return;
            }
            for (int i = 0; i < 64; ++i) {
                if (!scheduleOne()) {
                    return;
                }
            }
        }
    };

    void submit(final Task<?> task) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mTasks.offer(task);
                schedule();
            }
        });
    }

    private void schedule() {
        // A new task starts at once only while the executor queue holds fewer than 127; otherwise
        // it waits for onDecrease.
        if (TaskExecutor.getQueueSize() >= 127) {
            return;
        }
        scheduleOne();
    }

    /**
     * Returns false when nothing is queued, which ends the batch loop.
     */
    private boolean scheduleOne() {
        Task<?> task = mTasks.poll();
        if (task == null) {
            return false;
        }
         task.realStart();
        return true;
    }

    @Override
    public void onDecrease() {
        // Removing before posting keeps at most one batch pending, however often the queue
        // shrinks.
        mMainHandler.removeCallbacks(mBatScheduleRunnable);
        mMainHandler.post(mBatScheduleRunnable);
    }
}
