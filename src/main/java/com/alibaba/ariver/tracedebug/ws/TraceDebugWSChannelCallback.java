package com.alibaba.ariver.tracedebug.ws;

/** Told what happens on a TraceDebugWSChannel: connected, closed, failed, and each message from the IDE. */
public interface TraceDebugWSChannelCallback {
    void onChannelConnected(String peerId);

    void onConnectClosed(String peerId);

    void onConnectError(String peerId, int code, String reason);

    void onMessage(byte[] bytes);

    void onMessage(String message);
}
