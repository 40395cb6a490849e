/*
 * Passes dispatch and error callbacks to a delegate that can be swapped at any time, and drops
 * them while none is set. MessageDispatcher gives this one object to the message client, so the
 * target can change without resubscribing.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

public class DispatcherProxy implements ITLiveMsgDispatcher {
    private ITLiveMsgDispatcher delegate;

    public void setDelegate(ITLiveMsgDispatcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDispatch(TLiveMsg msg) {
        if (this.delegate != null) {
            this.delegate.onDispatch(msg);
        }
    }

    @Override
    public void onError(int subscribeId, Object error) {
        if (this.delegate != null) {
            this.delegate.onError(subscribeId, error);
        }
    }
}
