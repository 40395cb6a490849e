/*
 * Wraps a replaceable ITLiveMsgDispatcher so a single instance can stay registered while its
 * target changes; messages and errors are forwarded only when a target is set, and dropped
 * otherwise.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

public class LiveMsgDispatcher implements ITLiveMsgDispatcher {

    /**
     * Null until setLiveMsgDispatcher is called.
     */
    private ITLiveMsgDispatcher liveMsgDispatcher;

    public void setLiveMsgDispatcher(
        ITLiveMsgDispatcher liveMsgDispatcher) {
        this.liveMsgDispatcher = liveMsgDispatcher;
    }

    @Override
    public void onDispatch(TLiveMsg connection) {
        if (liveMsgDispatcher != null) {
            liveMsgDispatcher.onDispatch(connection);
        }
    }

    @Override
    public void onError(int errorCode, Object errorMsg) {
        if (liveMsgDispatcher != null) {
            liveMsgDispatcher.onError(errorCode, errorMsg);
        }
    }
}
