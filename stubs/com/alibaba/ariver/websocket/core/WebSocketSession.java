// Stand-in for the mini program kernel's web socket session com.alibaba.ariver.websocket.core.WebSocketSession:
// one connection per session id, carried by okhttp's web socket; events go to the session's callback.
package com.alibaba.ariver.websocket.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketSession {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();

    public void startSocketConnect(String url, final String sessionId, Map<String, String> headers, final RVWebSocketCallback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        sockets.put(sessionId, CLIENT.newWebSocket(builder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                open.put(sessionId, true);
                callback.onSocketOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                callback.onSocketMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                callback.onSocketMessage(bytes.toByteArray());
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                open.remove(sessionId);
                callback.onSocketClose();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                open.remove(sessionId);
                callback.onSocketError(response != null ? response.code() : -1, String.valueOf(t.getMessage()));
            }
        }));
    }

    public boolean isOpen(String sessionId) {
        return open.containsKey(sessionId);
    }

    public void sendMessage(String sessionId, String message) {
        WebSocket socket = sockets.get(sessionId);
        if (socket != null) {
            socket.send(message);
        }
    }

    public void sendMessage(String sessionId, byte[] bytes) {
        WebSocket socket = sockets.get(sessionId);
        if (socket != null) {
            socket.send(ByteString.of(bytes));
        }
    }

    public void closeSocketConnect(String sessionId) {
        WebSocket socket = sockets.remove(sessionId);
        open.remove(sessionId);
        if (socket != null) {
            socket.close(1000, null);
        }
    }
}
