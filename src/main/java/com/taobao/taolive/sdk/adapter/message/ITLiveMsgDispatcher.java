package com.taobao.taolive.sdk.adapter.message;

import com.taobao.taolive.sdk.model.message.TLiveMsg;

/**
 * Takes the messages of a subscribed topic, and its errors.
 */
public interface ITLiveMsgDispatcher {
    void onDispatch(TLiveMsg msg);

    void onError(int errorCode, Object error);
}
