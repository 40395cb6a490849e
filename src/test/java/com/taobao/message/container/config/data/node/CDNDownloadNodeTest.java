/*
 * Serves a JSON file from a local JDK HTTP server and checks that the CDN download node fills a
 * resource model's json from its URL. A path with no handler still yields a model, with its json
 * left null.
 */
package com.taobao.message.container.config.data.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.taobao.message.container.config.model.ResourceModel;
import com.taobao.message.container.config.model.Scene;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A config resource is fetched from its CDN address into its json; a failed fetch leaves it empty. */
@RunWith(RobolectricTestRunner.class)
public class CDNDownloadNodeTest {

    @Test
    public void resourceJsonIsDownloadedAndAFailedDownloadKeepsTheModel() throws Exception {
        final byte[] body = "{\"layout\":1}".getBytes(StandardCharsets.UTF_8);
        // Port 0 binds a free port on the loopback address, so the test never depends on a fixed
        // port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cfg.json", exchange -> {
            // The body length is sent up front, which lets the client read exactly these bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
            // The nanoTime query parameter gives each run a distinct URL.
            ResourceModel ok = new ResourceModel(new Scene("mpm_cdn", null, null), base + "/cfg.json?t=" + System.nanoTime(), null, "id", 1, 0L);
            assertEquals("{\"layout\":1}", CDNDownloadNode.INSTANCE.download(ok).blockingFirst().getResJson());

            // The server has no context for /gone.json, so the JDK server answers 404 for it.
            ResourceModel gone = new ResourceModel(new Scene("mpm_cdn", null, null), base + "/gone.json", null, "id2", 1, 0L);
            // A failed fetch still emits a model, so blockingFirst returns rather than throwing,
            // and its json is null.
            assertNull(CDNDownloadNode.INSTANCE.download(gone).blockingFirst().getResJson());
        } finally {
            // stop(0) shuts the server down at once; the finally block frees the port even when an
            // assertion fails.
            server.stop(0);
        }
    }
}
