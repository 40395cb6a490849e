package com.valtebex.taolive.sdk.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * Sends a studio message (type, JSON data) to a room's topic. The first commit names no API for
 * it, so nothing is sent; a given listener hears a system error.
 */
public class BusinessDispatcher {
    public static void dispatch(String topic, int msgType, String data, INetworkListener listener, Object context) {
        if (listener != null) {
            listener.onSystemError(0, null, context);
        }
    }
}
