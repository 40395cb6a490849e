/*
 * Keeps a bounded, thread-safe queue of reset ScheduledAction objects for reuse, both ways gated
 * by RxModel4Phenix.isUseRecycle().
 */
package com.taobao.rxm.schedule;

import com.taobao.rxm.common.RxModel4Phenix;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Recycle the ScheduledAction to reduce the times to invoke 'new ScheduledAction'
 */
public class ScheduledActionPool {
    private final static int DEFAULT_MAX_SIZE = 50;
    private final int mMaxSize;
    private final Queue<ScheduledAction> mRecycledQueue;

    public ScheduledActionPool() {
        this(DEFAULT_MAX_SIZE);
    }

    public ScheduledActionPool(int maxSize) {
        mMaxSize = maxSize;
        mRecycledQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Returns null when recycling is off or the queue is empty, so callers must then build their
     * own action.
     */
    public ScheduledAction offer() {
        if (RxModel4Phenix.isUseRecycle()) {
            return mRecycledQueue.poll();
        } else {
            return null;
        }
    }

    public boolean recycle(ScheduledAction action) {
        if (action != null) {
            action.reset();
        }
        // Returns false when recycling is off or mMaxSize actions (50 by default) are already
        // held; the action is still reset but then dropped.
        return RxModel4Phenix.isUseRecycle() && mRecycledQueue.size() < mMaxSize && mRecycledQueue.offer(action);
    }
}
