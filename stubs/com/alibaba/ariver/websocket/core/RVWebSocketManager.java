// Stand-in for the mini program kernel's web socket registry com.alibaba.ariver.websocket.core.RVWebSocketManager:
// hands out sessions, which okhttp's web socket carries.
package com.alibaba.ariver.websocket.core;

public class RVWebSocketManager {
    private static final RVWebSocketManager INSTANCE = new RVWebSocketManager();

    public static RVWebSocketManager getInstance() {
        return INSTANCE;
    }

    public WebSocketSession createSocketSession(String sessionId) {
        return new WebSocketSession();
    }
}
