/*
 * Creates a WebSocket session for an app ID through the singleton RVWebSocketManager.
 */
package com.alibaba.ariver.tools.connect;

import com.alibaba.ariver.websocket.core.RVWebSocketManager;
import com.alibaba.ariver.websocket.core.WebSocketSession;

public class SocketSessionFactory {
    public static WebSocketSession createSession(String appId) {
        return RVWebSocketManager.getInstance().createSocketSession(appId);
    }
}
