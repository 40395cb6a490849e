// Stand-in for the socket SDK's com.taobao.aws.impl.WebSocketImpl: a web socket to the request's URI. The socket SDK's
// gateway can't be reached here, so a connect opens nothing and the socket stays closed.
package com.taobao.aws.impl;

import android.content.Context;

import anetwork.channel.Request;

import com.taobao.aws.api.IWebSocket;
import com.taobao.aws.listener.WebSocketListener;

public class WebSocketImpl implements IWebSocket {
    private final Request request;
    private WebSocketListener listener;

    public WebSocketImpl(Context context, Request request, WebSocketListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void setWebSocketListener(WebSocketListener listener) {
        this.listener = listener;
    }

    public void connect() {
    }
}
