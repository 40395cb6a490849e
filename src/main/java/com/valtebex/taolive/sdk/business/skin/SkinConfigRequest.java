package com.valtebex.taolive.sdk.business.skin;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * Asks for the room's skin (theme) config. The first commit names no API for it, so no request
 * goes out: the listener hears a system error and the room keeps its theme.
 */
public class SkinConfigRequest {
    private final INetworkListener listener;

    public SkinConfigRequest(INetworkListener listener) {
        this.listener = listener;
    }

    public void request(String topic, String accountId) {
        if (listener != null) {
            listener.onSystemError(0, null, null);
        }
    }
}
