/*
 * Runs a java_websocket server on a free loopback port and points RemoteApiPlugin's openRemote or
 * RemoteController.init at it. Every text message the server gets is parsed and queued in
 * received. A Dev.verify request is answered with a 403 error, which drives the refusal path. The
 * plugin's reply is captured in answer as the success flag followed by the JSON. Each test ends by
 * disconnecting RemoteController, whose static state would otherwise carry over, and stopping the
 * server.
 */
package com.taobao.android.riverlogger.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.RVLLog;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** openRemote against a debug server on this machine: the verify command, its refusal, log forwarding. */
@RunWith(RobolectricTestRunner.class)
public class RemoteApiPluginTest {
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private final StringBuilder answer = new StringBuilder();
    private WebSocketServer server;

    @Before
    public void startServer() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the system pick a free port; url() reads the chosen port back after start.
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            public void onError(WebSocket conn, Exception ex) { }
            public void onStart() { started.countDown(); }
            public void onMessage(WebSocket conn, String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    received.add(json);
                    // Only Dev.verify gets a reply, and that reply echoes the request's id.
                    if ("Dev.verify".equals(json.optString("method"))) {
                        conn.send("{\"id\":" + json.getInt("id") + ",\"error\":{\"code\":403,\"message\":\"not allowed\"}}");
                    }
                } catch (Exception ignored) {
                }
            }
        };
        server.start();
        // start returns before the server is listening; waiting for onStart keeps the client from
        // connecting too early.
        assertTrue(started.await(10, TimeUnit.SECONDS));
    }

    @After
    public void stop() throws Exception {
        RemoteController.disconnect("test over");
        server.stop(1000);
    }

    private void openRemote(String params) throws InterruptedException {
        assertTrue(new RemoteApiPlugin().execute("openRemote", params,
                new WVCallBackContext(null, (success, json) -> answer.append(success).append(json))));
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper so posted
        // work runs.
        for (int i = 0; i < 100 && answer.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String url() {
        return "ws://127.0.0.1:" + server.getPort();
    }

    @Test
    public void untrustedServerIsVerifiedAndItsRefusalAnswered() throws Exception {
        openRemote("{\"server\":\"" + url() + "\",\"target\":\"page-1\"}");

        JSONObject verify = received.poll(5, TimeUnit.SECONDS);
        assertEquals("Dev.verify", verify.getString("method"));
        // Only the client token's length, 32 characters, is checked, not its content.
        assertEquals(32, verify.getJSONObject("params").getString("clientToken").length());
        // The server's error message comes back under msg with a false flag.
        assertTrue(answer.toString(), answer.toString().startsWith("false{\"msg\":\"not allowed\""));
        assertEquals(null, RemoteController.getServer());
    }

    @Test
    public void trustedServerGetsTheLogLines() throws Exception {
        openRemote("{\"server\":\"" + url() + "\",\"trust\":true}");
        // With trust set, the refusal seen in the test above does not happen, and the reply starts
        // with true.
        assertTrue(answer.toString(), answer.toString().startsWith("true"));
        assertNotNull(RemoteController.getServer());

        RVLLog.build(RVLLevel.Warn, "Test").event("hello").done();
        JSONObject log;
        // Other messages may come first, so the queue is drained until one from module Test shows
        // up or five seconds pass with nothing.
        do {
            log = received.poll(5, TimeUnit.SECONDS);
        } while (log != null && !"Test".equals(log.getJSONObject("params").optString("module")));
        assertNotNull(log);
        assertEquals("Dev.log", log.getString("method"));
        assertEquals("Warn", log.getJSONObject("params").getString("level"));
        assertEquals("hello", log.getJSONObject("params").getString("message"));
    }

    @Test
    public void initKeepsTheRestoredConnectionAndClosesTheOldOne() throws Exception {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("rvl", Context.MODE_PRIVATE);
        // commit writes synchronously, so init below sees the stored server.
        sp.edit().putString("server", url()).commit();
        RemoteController.init(sp);
        // Waits up to about five seconds for the first init to connect before calling init again.
        for (int i = 0; i < 100 && server.getConnections().size() < 1; i++) {
            Thread.sleep(50);
        }
        // A second init with the same stored server. The checks below show that logs still arrive
        // and only one connection stays open.
        RemoteController.init(sp);

        RVLLog.build(RVLLevel.Warn, "Test").event("again").done();
        JSONObject log;
        do {
            log = received.poll(5, TimeUnit.SECONDS);
        } while (log != null && !"Test".equals(log.getJSONObject("params").optString("module")));
        assertNotNull(log);
        // Closing the older connection can lag, so the count is polled for up to three seconds
        // before the exact check.
        for (int i = 0; i < 60 && server.getConnections().size() != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.getConnections().size());
        // The stored server address survives the second init.
        assertEquals(url(), sp.getString("server", null));
    }
}
