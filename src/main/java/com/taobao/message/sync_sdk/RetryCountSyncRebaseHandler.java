/*
 * Wraps a rebase handler so the wrapped handler runs at most three times; later calls report
 * INIT_FAILED to the callback instead.
 */
package com.taobao.message.sync_sdk;

import com.taobao.message.kit.provider.init.InitLifeCallback;

import java.util.concurrent.atomic.AtomicInteger;

public class RetryCountSyncRebaseHandler implements SyncRebaseHandler {
    private static final int RETRY_COUNT = 3;
    private AtomicInteger count = new AtomicInteger(0);
    private SyncRebaseHandler syncRebaseHandler;

    public RetryCountSyncRebaseHandler(SyncRebaseHandler syncRebaseHandler) {
        this.syncRebaseHandler = syncRebaseHandler;
    }

    @Override
    public void rebase(InitLifeCallback callback) {
        // getAndIncrement returns the old count: calls seeing 0, 1 and 2 delegate, the fourth and
        // later fail. The counter never resets, so the limit spans the wrapper's lifetime.
        if (count.getAndIncrement() >= RETRY_COUNT) {
            if (callback != null) {
                callback.callback("INIT_FAILED", null);
            }
        } else {
            syncRebaseHandler.rebase(callback);
        }
    }
}
