// Stand-in for the publisher SDK's async publish task (com.taobao.android.publisher.service.export.ayscpublish.core.APublishTask,
// outside code): one publish run over its data, with the state it starts in, until it is cancelled.
package com.taobao.android.publisher.service.export.ayscpublish.core;

import java.util.concurrent.CountDownLatch;

public abstract class APublishTask<T> {
    protected T mPublishData;
    protected volatile int mState;
    private volatile boolean mCanceled;
    /** Holds the run until the host has the form to publish. */
    private final CountDownLatch mBarrier = new CountDownLatch(1);

    public APublishTask(T publishData, int state) {
        mPublishData = publishData;
        mState = state;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void removeBarrier() {
        mBarrier.countDown();
    }
}
