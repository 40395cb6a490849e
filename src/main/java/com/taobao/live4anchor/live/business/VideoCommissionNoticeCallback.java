/*
 * A base listener that turns a successful network callback into a typed onDataReceived call and
 * routes every other outcome to onError. Both onError and onSystemError do nothing unless a
 * subclass overrides them.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

abstract public class VideoCommissionNoticeCallback<T> implements INetworkListener {

    @Override
    public void onError(int id, NetResponse response, Object handler) {
    }

    @Override
    public void onSystemError(int id, NetResponse response, Object handler) {
    }

    @Override
    public void onSuccess(int id, NetResponse response, NetBaseOutDo baseOutDo, Object handler) {
        // A null response, or one with no byte data, counts as a failure even though it arrived on
        // the success path.
        if (response == null || response.getBytedata() == null) {
            onError(id, response, handler);
        } else if (baseOutDo != null) {
            try {
                // The cast to T is unchecked. A mismatched type fails inside the onDataReceived
                // call, and that exception, like any the subclass throws, is caught and sent to
                // onError.
                onDataReceived((T) baseOutDo.getData());
            } catch (Exception e) {
                onError(id, response, handler);
            }
        } else {
            // Bytes arrived but no parsed object came with them, so this is also treated as an
            // error.
            onError(id, response, handler);
        }
    }

    public abstract void onDataReceived(T data);
}
