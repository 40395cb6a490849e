// Stand-in for the mini program kernel's web socket listener com.alibaba.ariver.websocket.core.RVWebSocketCallback.
package com.alibaba.ariver.websocket.core;

public interface RVWebSocketCallback {
    void onSocketOpen();

    void onSocketClose();

    void onSocketError(int errorCode, String message);

    void onSocketMessage(byte[] bytes);

    void onSocketMessage(String message);
}
