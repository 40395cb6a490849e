/*
 * Runs ScheduledActions on the Android main thread in priority order, several per posted message.
 * schedule adds an action and posts this Runnable only when no run is in progress. run then polls
 * and executes actions recursively until a depth or time limit is hit, then reposts itself so
 * other main-thread messages get a turn. mExecutionInProgress, guarded by this, is cleared only
 * when run finds the queue empty, so a single chain of posts drains the queue.
 */
package com.taobao.rxm.schedule;

import android.os.Handler;
import android.os.Looper;

import com.taobao.rxm.common.RxModel4Phenix;

import java.util.PriorityQueue;

/**
 * 减低对主线程的阻塞以提流畅度
 */
public class UiThreadSchedulerFront implements Scheduler,Runnable {
    /**
     * Fixed at class load; isUsePostAtFront measures its window from here.
     */
    private static final long INIT_POST_TIME = System.currentTimeMillis();
    private final PriorityQueue<ScheduledAction> mPriorityQueue = new PriorityQueue<>(200);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCurrRecursiveDepth;
    private long mCostTime;
    private boolean mExecutionInProgress;

    @Override
    public void run() {
        // Checked before polling, so one batch runs at most 10 actions: calls 1 to 10 each run
        // one, call 11 yields. The 8 ms budget counts only time measured inside action.run(), and
        // both counters reset before reposting.
        if (++mCurrRecursiveDepth > 10 || mCostTime > 8l){  //忙死吧，别卡主线程了
            mCurrRecursiveDepth = 0;
            mCostTime = 0;
            synchronized (this) {
                if (mPriorityQueue.size() > 0) {
                    if (isUsePostAtFront()) {
                        mHandler.postAtFrontOfQueue(this);
                    } else {
                        mHandler.post(this);
                    }
                } else {
                    mExecutionInProgress = false;
                }
            }
            return;
        }
        ScheduledAction action = null;
        synchronized (this) {
            action = mPriorityQueue.poll();
        }

        if (action != null) {
            long actStartTs = System.currentTimeMillis();
            action.run();
            mCostTime += System.currentTimeMillis() - actStartTs;
            // Recursion stands in for a loop; the depth check above caps the stack.
            run();
        } else {
            synchronized (this) {
                if (mPriorityQueue.isEmpty()) {
                    mExecutionInProgress = false;
                } else if (isUsePostAtFront()) {
                    mHandler.postAtFrontOfQueue(this);
                } else {
                    mHandler.post(this);
                }
            }
        }
    }

    @Override
    public synchronized void schedule(final ScheduledAction action) {
        mPriorityQueue.add(action);
        if (!mExecutionInProgress && !mPriorityQueue.isEmpty()) {
            mExecutionInProgress = true;
            if (isUsePostAtFront()) {
                mHandler.postAtFrontOfQueue(this);
            } else {
                mHandler.post(this);
            }
        }
    }

    private boolean isUsePostAtFront() {
        // Front-of-queue posting applies only while the flag is on and within 4000 ms (5 * 800) of
        // class load.
        return RxModel4Phenix.isUsePostAtFront() && System.currentTimeMillis() - INIT_POST_TIME < (5 * 800);
    }

    @Override
    public String getStatus() {
        StringBuilder status = new StringBuilder();
        status.append("ui thread scheduler status:").append("\n")
                .append("queue size:" + getQueueSize()).append("\n")
                .append("executing:" + mExecutionInProgress);
        return status.toString();
    }

    @Override
    public int getQueueSize() {
        return mPriorityQueue.size();
    }

    @Override
    public boolean isScheduleMainThread() {
        return true;
    }
}
