package com.taobao.tblive_common.message_sdk.receive;

import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_common.message_sdk.LiveMessageContext;
import com.taobao.tblive_common.message_sdk.core.base.MessageSubscribe;

/**
 * A source of live messages besides the push channel (a polled request, a CDN file). The manager
 * subscribes it with the room's subscription and hears what it receives through the listener.
 */
public abstract class BaseMessageReceive {

    public interface IMessageReceiveListener {
        void OnReceiveListener(String source, TLiveMsg msg);

        void OnErrorListener(int errorCode, Object error);
    }

    protected IMessageReceiveListener mMessageReceiveListener;

    /** The manager's state (running, biz code, device, full-link tracker), set when it adds this receiver. */
    protected LiveMessageContext mLiveMessageContext;

    public void setLiveMessageContext(LiveMessageContext liveMessageContext) {
        mLiveMessageContext = liveMessageContext;
    }

    public void setMessageReceiveListener(IMessageReceiveListener listener) {
        mMessageReceiveListener = listener;
    }

    public abstract void subscribe(MessageSubscribe subscribe);

    public abstract void unSubscribe(MessageSubscribe subscribe);
}
