/*
 * Hands out a new WebSocketImpl adapter on each call to a(), or null if isAvailable fails, which
 * as written it never does.
 */
package com.alibaba.aliweex.adapter.websocket;

import com.taobao.weex.appfram.websocket.IWebSocketAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

public class WebSocketFactory implements IWebSocketAdapterFactory {
    @Override
    public IWebSocketAdapter a() {
        return isAvailable() ? new WebSocketImpl() : null;
    }

    private boolean isAvailable() {
        return true;
    }
}
