// Stand-in for the socket library's com.alipay.android.phone.mobilesdk.socketcraft.client.WebSocketClient
// (a WebSocket client): hands on to the served Java-WebSocket client, which does the connecting,
// framing and callbacks; setSslSocketFactory is its setSocketFactory, and onOpen gets this
// package's handshake type.
package com.alipay.android.phone.mobilesdk.socketcraft.client;

import com.alipay.android.phone.mobilesdk.socketcraft.handshake.ServerHandshake;

import org.java_websocket.drafts.Draft;

import java.net.URI;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public abstract class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    public WebSocketClient(URI serverUri, Draft draft, Map<String, String> headers, int connectTimeout) {
        super(serverUri, draft, headers, connectTimeout);
    }

    public void setSslSocketFactory(SSLSocketFactory factory) {
        setSocketFactory(factory);
    }

    public abstract void onOpen(ServerHandshake handshake);

    @Override
    public final void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
        onOpen(new ServerHandshake() {
        });
    }
}
