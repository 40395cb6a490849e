/*
 * Wraps one WebSocket session for an app and routes incoming text messages to handlers keyed by
 * message type. connectSync creates the session on first use and waits for the open callback;
 * sends need an open session. Each text message moves to the IO executor, its type is resolved and
 * the type's handlers are called, non-persistent ones then dropped. The handler map is static, so
 * all instances share it.
 */
package com.alibaba.ariver.tools.connect;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.MessageTypeResolver;
import com.alibaba.ariver.tools.utils.ThreadUtils;
import com.alibaba.ariver.websocket.core.RVWebSocketCallback;
import com.alibaba.ariver.websocket.core.WebSocketSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@Keep
public class WebSocketWrapper {

    private static final String LOG_TAG = "RVTools_WebSocketWrapper";

    private WebSocketSession webSocketSession;
    private String appId;
    private String sessionId;

    /**
     * Released by onSocketOpen; once at zero, later connectSync calls on this wrapper return
     * without waiting.
     */
    private CountDownLatch mSocketOpenCountDownLatch = new CountDownLatch(1);

    public WebSocketWrapper(String appId) {
        this.appId = appId;
        // Construction time in milliseconds; identifies this connection in every send, close and
        // isOpen call.
        this.sessionId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Waits up to 3000 ms for onSocketOpen. A timeout raises nothing, so it may return with the
     * socket closed and callers check isConnectionOpened; only an interrupt becomes an
     * IOException.
     */
    public void connectSync(final String url, final Map<String, String> header) throws IOException {
        if (null == webSocketSession) {
            webSocketSession = SocketSessionFactory.createSession(this.appId);
        }
        webSocketSession.startSocketConnect(url, sessionId, header, rvWebSocketCallback);
        try {
            mSocketOpenCountDownLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Throws IllegalStateException when there is no session or it is not open.
     */
    public void sendMessage(String jsonString) {
        if (!isConnectionOpened()) {
            throw new IllegalStateException("webSocket session is closed");
        }
        webSocketSession.sendMessage(sessionId, jsonString);
    }

    public void sendMessage(final byte[] bytes) {
        if (!isConnectionOpened()) {
            throw new IllegalStateException("session is closed");
        }
        webSocketSession.sendMessage(sessionId, bytes);
    }

    /**
     * Clears the handlers of every wrapper, since the map is static, even when the socket was
     * already closed.
     */
    public void disconnect() {
        if (isConnectionOpened()) {
            webSocketSession.closeSocketConnect(sessionId);
        }
        removeAll();
    }

    public boolean isConnectionOpened() {
        return null != webSocketSession && webSocketSession.isOpen(sessionId);
    }

    public void registerResponseHandler(@NonNull MessageType messageType, @NonNull MessageResponseHandler responseHandler) {
        // Locked so get, create and put act as one step; otherwise two first registrations for a
        // type could each create a list and one would be lost.
        synchronized (sResponseHandlersMap) {
            List<MessageResponseHandler> handlers = sResponseHandlersMap.get(messageType);
            if (null == handlers) {
                // Copy-on-write so dispatch and close notification can iterate while handlers are
                // added or removed elsewhere.
                handlers = new CopyOnWriteArrayList<>();
            }
            handlers.add(responseHandler);
            sResponseHandlersMap.put(messageType, handlers);
        }
    }

    public void removeResponseHandler(@NonNull MessageType messageType, @NonNull MessageResponseHandler responseHandler) {
        List<MessageResponseHandler> handlers = sResponseHandlersMap.get(messageType);
        if (null != handlers) {
            handlers.remove(responseHandler);
        }
    }

    public void removeAllResponseHandler(@NonNull MessageType messageType) {
        sResponseHandlersMap.remove(messageType);
    }

    public void removeAll() {
        sResponseHandlersMap.clear();
    }

    public List<MessageResponseHandler> getResponseHandlers(MessageType messageType) {
        return sResponseHandlersMap.get(messageType);
    }

    private static final Map<MessageType, List<MessageResponseHandler>> sResponseHandlersMap = new ConcurrentHashMap<>();

    private RVWebSocketCallback rvWebSocketCallback = new RVWebSocketCallback() {
        private Executor executor;
        // Read once per wrapper; later changes to the setting do not apply.
        private boolean threadControlEnabled = ThreadUtils.isThreadControlEnabled();

        @Override
        public void onSocketOpen() {
            mSocketOpenCountDownLatch.countDown();
            RVLogger.d(LOG_TAG, "threadControlOpen=" + threadControlEnabled);
        }

        @Override
        public void onSocketClose() {
            RVLogger.d(LOG_TAG, "onSocketClose");
            handleWebSocketClose();
        }

        // Errors and binary frames are ignored; only text reaches handlers.
        @Override
        public void onSocketError(int errorCode, String message) {
        }

        @Override
        public void onSocketMessage(byte[] bytes) {
        }

        @Override
        public void onSocketMessage(final String message) {
            if (executor == null) {
                executor = RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO);
            }
            // The task-control calls bracket only the submission, not the task's run.
            if (threadControlEnabled) {
                ThreadUtils.startTaskControl();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(LOG_TAG, "handle message in executor, msg=" + message);
                    handleResponse(message);
                }
            });
            if (threadControlEnabled) {
                ThreadUtils.endTaskControl();
            }
        }
    };

    /**
     * Runs on the IO executor. An unresolvable type is dropped silently; a known type with no
     * handlers is logged. Handlers run in registration order and a non-persistent one is removed
     * right after its call; the copy-on-write list iterates a snapshot, so removal does not
     * disturb the loop.
     */
    private void handleResponse(String response) {
        MessageType messageType = MessageTypeResolver.typeOf(response);
        if (messageType != null) {
            List<MessageResponseHandler> handlers = getResponseHandlers(messageType);
            if (null != handlers && handlers.size() > 0) {
                for (MessageResponseHandler handler : handlers) {
                    handler.onMessage(this, response);
                    if (!handler.isPersistent()) {
                        handlers.remove(handler);
                    }
                }
            } else {
                RVLogger.e(LOG_TAG, "unknown message: " + response);
            }
        }
    }

    /**
     * Calls onClose on every handler of every type, across all wrappers; none are removed, so
     * one-shot handlers stay until removed elsewhere.
     */
    private void handleWebSocketClose() {
        Collection<List<MessageResponseHandler>> collection = sResponseHandlersMap.values();
        if (collection.size() <= 0) {
            return;
        }

        for (List<MessageResponseHandler> list : collection) {
            if (list.size() <= 0) {
                continue;
            }
            for (MessageResponseHandler handler : list) {
                if (null != handler) {
                    handler.onClose();
                }
            }
        }
    }
}
