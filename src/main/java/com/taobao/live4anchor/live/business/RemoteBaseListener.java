/*
 * Adapts INetworkListener to two callbacks, a typed onSuccess and a single onFailed: system
 * errors, errors and unusable successes all end in onFailed, so a subclass handles every failure
 * in one place.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

public abstract class RemoteBaseListener<T> implements INetworkListener {
    public RemoteBaseListener() {
    }

    public void onSystemError(int requestType, NetResponse response, Object context) {
        this.onFailed(requestType, response, context);
    }

    public void onSuccess(int requestType, NetResponse response, NetBaseOutDo outDo, Object context) {
        if(response != null && response.getBytedata() != null && outDo != null) {
            try {
                // The cast to T is unchecked, so a type mismatch shows up inside the subclass;
                // that, and any other exception the subclass throws, is caught here and reported
                // as an error.
                this.onSuccess((T) outDo.getData());
            } catch (Exception e) {
                this.onError(requestType, response, context);
            }

        } else {
            this.onError(requestType, response, context);
        }
    }

    public void onError(int requestType, NetResponse response, Object context) {
        this.onFailed(requestType, response, context);
    }

    public abstract void onFailed(int requestType, NetResponse response, Object context);

    public abstract void onSuccess(T data);
}
