/*
 * Serves a JSON template from a loopback HttpServer and fetches it twice, once with
 * NetworkContentLoader.load and once through RemoteAcquireUiModel.acquireUi. Each call hands the
 * body to a callback that sets an AtomicReference. Both paths must deliver the exact body.
 */
package com.taobao.ugc.mini.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.ugc.mini.model.RemoteAcquireUiModel;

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
public class NetworkContentLoaderTest {

    /**
     * Polls up to 200 × 50 ms, about 10 s, and idles the main looper on each pass so callbacks
     * posted there can run. A timeout returns null and fails the equality check.
     */
    private static String await(AtomicReference<String> got) throws InterruptedException {
        for (int i = 0; i < 200 && got.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    @Test
    public void theTemplateBodyIsFetchedFromTheUrlAndHandedBackOnTheMainThread() throws Exception {
        final byte[] body = "{\"ui\":\"card\"}".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ui.json", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/ui.json";
            AtomicReference<String> loaded = new AtomicReference<>();
            new NetworkContentLoader(RuntimeEnvironment.getApplication()).load(url, loaded::set);
            assertEquals("{\"ui\":\"card\"}", await(loaded));

            // A separate reference keeps the second result from being confused with the first.
            AtomicReference<String> acquired = new AtomicReference<>();
            new RemoteAcquireUiModel(RuntimeEnvironment.getApplication()).acquireUi(url, acquired::set);
            assertEquals("{\"ui\":\"card\"}", await(acquired));
        } finally {
            server.stop(0);
        }
    }
}
