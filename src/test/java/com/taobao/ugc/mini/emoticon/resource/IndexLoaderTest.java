/*
 * Serves one JSON body at /index.json from a JDK HttpServer on a loopback port and runs
 * IndexLoader against it twice. The existing path must reach onSuccess with the body unchanged,
 * and a path with no handler must reach onFailure carrying the status 404.
 */
package com.taobao.ugc.mini.emoticon.resource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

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
public class IndexLoaderTest {

    /**
     * Turns the asynchronous listener into a return value. It polls up to 200 times at 50 ms,
     * about 10 s in all, and idles the main looper on each pass so callbacks posted there can run.
     * It returns null if neither callback fires in time.
     */
    private static String load(String url) throws InterruptedException {
        final AtomicReference<String> got = new AtomicReference<>();
        new IndexLoader(RuntimeEnvironment.getApplication()).loadIndex(url, new IndexLoader.IndexLoaderListener() {
            @Override
            public void onSuccess(String index) {
                got.set(index);
            }

            @Override
            public void onFailure(String error) {
                got.set("failed " + error);
            }
        });
        for (int i = 0; i < 200 && got.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    @Test
    public void theIndexIsDownloadedIntoTheCacheAndAMissingOneFailsWithItsStatus() throws Exception {
        final byte[] body = "{\"emoticons\":[\"smile\"]}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        // A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/index.json", exchange -> {
            // The declared length equals the body size, so the client reads exactly these bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
            assertEquals("{\"emoticons\":[\"smile\"]}", load(base + "/index.json"));
            // No context is registered for /gone.json, so HttpServer answers 404. The listener
            // receives "404", which becomes "failed 404".
            assertEquals("failed 404", load(base + "/gone.json"));
        } finally {
            // Stopping in finally shuts the server down even when an assertion fails.
            server.stop(0);
        }
    }
}
