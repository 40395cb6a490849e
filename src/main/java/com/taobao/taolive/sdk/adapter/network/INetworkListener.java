package com.taobao.taolive.sdk.adapter.network;

/**
 * Answer of a live SDK call: requestType is the id the caller started it with, handler the
 * caller's context object.
 */
public interface INetworkListener {
    void onSuccess(int requestType, NetResponse response, NetBaseOutDo outDo, Object handler);

    void onError(int requestType, NetResponse response, Object handler);

    void onSystemError(int requestType, NetResponse response, Object handler);
}
