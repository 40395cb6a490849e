/*
 * Turns two asynchronous operations into blocking calls: fetching a dev-server WebSocket URL over
 * HTTP, and a handshake over an open WebSocketWrapper. Each uses a holder with a one-count latch
 * and a result slot; the worker or message handler fills the slot and counts down while the caller
 * waits with a time limit. Failure or timeout gives an empty URL or a null handshake reply.
 */
package com.alibaba.ariver.tools.connect;

import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.message.HandshakeMessage;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.ParsedInboundMessage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Keep
public class ConnectHelper {

    private static final String LOG_TAG = "RVTools_ConnectHelper";


    /**
     * 同步获取dev server的websocket地址
     */
    public static String requestWebSocketServerUrlSync() {
        long begin = SystemClock.elapsedRealtime();
        final SyncUrlHolder holder = new SyncUrlHolder();
        // The request runs on the network executor; this thread only waits on the latch below.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                holder.url = getWebSocketServerUrl();
                holder.latch.countDown();
            }
        });
        try {
            // The result of await is ignored: after 3000 ms, or on interrupt, the method returns
            // whatever holder.url holds, which stays the initial empty string unless the task has
            // already assigned it.
            holder.latch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long end = SystemClock.elapsedRealtime();
        RVLogger.d(LOG_TAG, "request web socket url cost: " + (end - begin) + "ms");
        return holder.url;
    }

    /**
     * Blocking GET that reads the whole body in 4096-byte chunks and returns its webSocketUrl
     * field; any exception, such as a connect timeout after 4000 ms, is printed and gives the
     * empty string.
     */
    private static String getWebSocketServerUrl() {
        try {
            URL url = new URL("http://devserver.example:9999/ry");
            final HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(4000);
            con.connect();
            InputStream inputStream = con.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int length = -1;
            while ((length = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, length);
            }
            String content = outputStream.toString();
            JSONObject json = JSON.parseObject(content);
            return json.getString("webSocketUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 同步请求握手请求，一旦服务器响应，该方法立即返回
     */
    @Nullable
    public static ParsedInboundMessage requestHandshakeSync(WebSocketWrapper sessionWrapper, HandshakeMessage request, long timeout) {
        final SyncHandshakeHolder holder = new SyncHandshakeHolder();
        //注册一个onreceive handler
        MessageResponseHandler handler = new MessageResponseHandler() {

            @Override
            public void onMessage(WebSocketWrapper sessionWrapper, String jsonString) {
                RVLogger.d(LOG_TAG, "receive handle shake msg = " + jsonString);
                holder.response = ParsedInboundMessage.create(jsonString);
                holder.latch.countDown();
            }

            @Override
            public void onClose() {

            }

            @Override
            public boolean isPersistent() {
                // One-shot: handleResponse in WebSocketWrapper drops this handler after the first
                // HANDSHAKE message it delivers.
                return false;
            }
        };
        // Registered before sending so an early reply still finds a handler.
        sessionWrapper.registerResponseHandler(MessageType.HANDSHAKE, handler);

        String msg = request.toJsonString();
        RVLogger.d(LOG_TAG, "handshake request= " + msg);
        sessionWrapper.sendMessage(msg);
        try {
            // If no reply arrives within timeout milliseconds, response stays null and null is
            // returned.
            holder.latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            RVLogger.e(LOG_TAG, "handleShake timeout, error msg:", e);
        }
        //remove handler
        sessionWrapper.removeAllResponseHandler(MessageType.HANDSHAKE);
        return holder.response;
    }

    private static class SyncUrlHolder {
        CountDownLatch latch = new CountDownLatch(1);
        String url = "";
    }

    private static class SyncHandshakeHolder {
        CountDownLatch latch = new CountDownLatch(1);
        ParsedInboundMessage response;
    }

}
