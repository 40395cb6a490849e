/*
 * Serves files from a local HTTP server on a loopback port and checks that DownloadDeque fetches
 * queued urls one at a time and moves on after a failure. Only /a.gif is served, so the request
 * for /gone.gif gets the server's 404. The listener records start, success and failure events in a
 * list. The test polls until four events arrive, idling the main looper each round so that
 * callbacks posted there run. The expected order shows that the second download starts only after
 * the first one has failed.
 */
package com.taobao.message.chat.component.expression.messagebox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDequeTest {
    /**
     * The folder and the downloaded files are deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void queuedUrlsAreDownloadedOneAfterAnotherAndAFailureMovesOn() throws Exception {
        final byte[] body = "GIF89a".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/a.gif", exchange -> {
            // The length is sent up front, so the client knows the body is six bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The base is built from the address actually bound, which carries the port that the
            // system chose.
            String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
            final List<String> events = new ArrayList<>();
            DownloadDeque deque = new DownloadDeque();
            deque.setmDownloadListener(new DownloadDeque.DownloadListener() {
                @Override
                public void onStartDownload(String url) {
                    // Keeps only the file name, so the recorded events do not depend on the port.
                    events.add("start " + url.substring(url.lastIndexOf('/') + 1));
                }

                @Override
                public void onSuccess(String url, String file) {
                    events.add("saved " + new File(file).getName());
                }

                @Override
                public void onFail(String url, int errorCode, String errorMsg) {
                    // The code is expected to be the HTTP status, here 404.
                    events.add("failed " + errorCode);
                }

                @Override
                public void onProgress(String url, long pos, long total) {
                }
            });
            File gone = new File(tmp.getRoot(), "gone.gif");
            File saved = new File(tmp.getRoot(), "a.gif");
            deque.add(base + "/gone.gif", gone.getAbsolutePath());
            deque.add(base + "/a.gif", saved.getAbsolutePath());
            // At most 200 rounds of 50 ms, about 10 seconds, stopping as soon as four events are
            // in.
            for (int i = 0; i < 200 && events.size() < 4; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // List.toString gives the bracketed, comma-separated form.
            assertEquals("[start gone.gif, failed 404, start a.gif, saved a.gif]", events.toString());
            // The served bytes were written to the path given for a.gif.
            assertEquals("GIF89a", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Stops at once with no delay, even when the assertions failed.
            server.stop(0);
        }
    }
}
