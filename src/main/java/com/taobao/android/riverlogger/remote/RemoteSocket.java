/*
 * Wraps the WebSocket client so callers can send at any time. Messages sent before the socket
 * opens are queued and flushed in order on open. Incoming text, close and error events are passed
 * on to a SocketListener. Depending on the URI scheme, an SSL socket factory built once from the
 * platform's default trust store is installed.
 */
package com.taobao.android.riverlogger.remote;

import com.alipay.android.phone.mobilesdk.socketcraft.client.WebSocketClient;
import com.alipay.android.phone.mobilesdk.socketcraft.drafts.Draft_17;
import com.alipay.android.phone.mobilesdk.socketcraft.handshake.ServerHandshake;

import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 提供WebSocket功能。对SocketCraft的包装。使调用方不需要关心细节，同时也封装了对加密等功能的支持。
 *
 */
class RemoteSocket extends WebSocketClient {

    /**
     * Shared by all sockets and built lazily on first need. It stays null if building fails, so
     * later calls retry.
     */
    private static SSLSocketFactory sslSocketFactory;

    private final SocketListener listener;
    /**
     * Holds messages sent before the connection opened. A concurrent queue lets send and onOpen
     * use it from different threads.
     */
    private final ConcurrentLinkedQueue<String> pendingMessages = new ConcurrentLinkedQueue<>();

    public RemoteSocket(URI uri, SocketListener listener) {
        // Uses the Draft_17 protocol, no extra headers, and 60000 as the client's timeout
        // argument.
        super(uri, new Draft_17(), null, 60000);
        if ("".equals(uri.getScheme())) {
            setSslSocketFactory(getDefaultSocketFactory());
        }
        this.listener = listener;
    }

    private static SSLSocketFactory getDefaultSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                        .getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // Anything other than a single X509TrustManager throws IllegalStateException. It
                // is not caught here, so it fails the constructor.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers: " + Arrays.toString(trustManagers));
                }


                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{trustManager}, null);

                sslSocketFactory = sslContext.getSocketFactory();
            } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
                // Checked setup failures are only printed, leaving the factory null for this call.
                e.printStackTrace();
            }
        }
        return sslSocketFactory;
    }

    @Override
    public void send(String data) {
        // While the socket is not open, data is queued instead of sent.
        if (isOpen()) {
            try {
                super.send(data);
            } catch (OutOfMemoryError e) {
                // 内存不足时忽略该消息
            }
        } else {
            pendingMessages.add(data);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        String message;
        // The queue is drained oldest first, calling super.send directly instead of this class's
        // send.
        while ((message = pendingMessages.poll()) != null) {
            super.send(message);
        }
    }

    @Override
    public void onMessage(String message) {
        // Null or empty frames are dropped before they reach the listener.
        if (message != null && message.length() > 0) {
            listener.onMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        listener.onClose(code, reason);
    }

    @Override
    public void onError(Exception ex) {
        // Only the exception message is forwarded, and that message can be null.
        listener.onError(ex.getMessage());
    }
}
