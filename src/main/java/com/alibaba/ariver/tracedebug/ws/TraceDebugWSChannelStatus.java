package com.alibaba.ariver.tracedebug.ws;

/**
 * Connection state of a trace-debug WebSocket channel: DISCONNECT until connect is started,
 * CONNECTING while the socket opens, CONNECTED once it is open, DISCONNECT again when it closes or
 * fails.
 */
public enum TraceDebugWSChannelStatus {
    DISCONNECT,
    CONNECTING,
    CONNECTED
}
