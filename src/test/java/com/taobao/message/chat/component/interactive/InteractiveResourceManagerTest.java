/*
 * Checks that loadRemoteResource downloads a URL's text once and then answers from a cache. A
 * loopback HTTP server on a free port serves a small JSON body. The first load goes through that
 * server, then the server is stopped, and a second load of the same URL must still return the same
 * text.
 */
package com.taobao.message.chat.component.interactive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.message.kit.util.Env;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InteractiveResourceManagerTest {

    /**
     * Starts a load whose callback stores the text, then polls up to 100 rounds of 50 ms, about 5
     * seconds, draining the main looper each round. Returns null if nothing arrived.
     */
    private static String load(String url) throws InterruptedException {
        final AtomicReference<String> got = new AtomicReference<>();
        new InteractiveResourceManager().loadRemoteResource(url, null, got::set);
        for (int i = 0; i < 100 && got.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    @Test
    public void theAnimationIsDownloadedOnceAndThenReadFromTheCache() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        final byte[] body = "{\"v\":\"5.5\"}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick any free port. The URL below reads the chosen port back from
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/anim.json", exchange -> {
            // The declared length equals the body's byte count, so the client gets a complete,
            // fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/anim.json";
        try {
            assertEquals("{\"v\":\"5.5\"}", load(url));
        } finally {
            server.stop(0);
        }
        // The server is already stopped here, so only a stored copy from the first load can
        // produce this text.
        assertEquals("{\"v\":\"5.5\"}", load(url));
    }
}
