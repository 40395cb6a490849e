/*
 * Wraps one named WebSocket session for trace debugging and relays its events to a
 * TraceDebugWSChannelCallback. connect opens the session and marks the channel CONNECTING, and
 * onSocketOpen moves it to CONNECTED. sendMessage forwards text only in the CONNECTED state and
 * returns false otherwise. close and onSocketClose both reset the status to DISCONNECT, and
 * incoming messages and errors are passed to the callback unchanged.
 */
package com.alibaba.ariver.tracedebug.ws;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.websocket.core.RVWebSocketCallback;
import com.alibaba.ariver.websocket.core.RVWebSocketManager;
import com.alibaba.ariver.websocket.core.WebSocketSession;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Map;

public class TraceDebugWSChannel implements RVWebSocketCallback {
    private final TraceDebugWSChannelCallback callback;

    /**
     * Volatile so that a status written on one thread, such as a socket callback, is seen by
     * sendMessage when it checks the state before each send.
     */
    protected volatile TraceDebugWSChannelStatus status = TraceDebugWSChannelStatus.DISCONNECT;

    private String channelName;
    private WebSocketSession socketSession;

    /**
     * create TraceDebugWSChannel
     */
    public TraceDebugWSChannel(String id,TraceDebugWSChannelCallback callback){
        // The id is appended to a fixed prefix, so channels with distinct ids get distinct session
        // names in RVWebSocketManager.
        this.channelName = "ws-trace-debug-" + id;
        this.callback = callback;
    }

    public TraceDebugWSChannelStatus getStatus() {
        return status;
    }

    public void connect(String uri, Map<String, String> headerMap) throws IOException, InvalidParameterException {
        socketSession = RVWebSocketManager.getInstance().createSocketSession(channelName);
        socketSession.startSocketConnect(uri, channelName, headerMap, this);
        // If session creation or startSocketConnect throws, this line is not reached and the
        // status keeps its previous value.
        status = TraceDebugWSChannelStatus.CONNECTING;
    }

    /**
     * Synchronized so that concurrent sends on the same channel are issued one at a time.
     */
    public synchronized boolean sendMessage(String msg){
        if (status != TraceDebugWSChannelStatus.CONNECTED) {
            RVLogger.e("TraceDebugLog_TraceDebugWSChannel", "send... not connecting!");
            return false;
        }

        if (socketSession != null){
            socketSession.sendMessage(channelName,msg);
            return true;
        }

        RVLogger.e("TraceDebugLog_TraceDebugWSChannel", "Oops!! Something wrong to send... msg:" + msg);
        return false;
    }

    public void close(){
        // The status is cleared before the session is closed, so any sendMessage from this point
        // on returns false, even while the close is still in progress.
        status = TraceDebugWSChannelStatus.DISCONNECT;
        if (socketSession != null){
            socketSession.closeSocketConnect(channelName);
        }
    }

    @Override
    public void onSocketOpen() {
        status = TraceDebugWSChannelStatus.CONNECTED;
        if (callback != null){
            callback.onChannelConnected(channelName);
        }
    }

    @Override
    public void onSocketClose() {
        status = TraceDebugWSChannelStatus.DISCONNECT;
        if (callback != null){
            callback.onConnectClosed(channelName);
        }
    }

    @Override
    public void onSocketMessage(byte[] byteString) {
        if (callback != null){
            callback.onMessage(byteString);
        }
    }

    @Override
    public void onSocketMessage(String strMsg) {
        if (callback != null){
            callback.onMessage(strMsg);
        }
    }

    @Override
    public void onSocketError(int errorCode, String message) {
        if (callback != null){
            callback.onConnectError(channelName,errorCode,message);
        }
    }
}
