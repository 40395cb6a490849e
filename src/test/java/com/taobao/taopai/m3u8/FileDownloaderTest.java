/*
 * Serves a fixed playlist body from a loopback HTTP server, downloads it with FileDownloader and
 * waits for its callback. The server is started before each test and stopped after it. The run
 * helper records the callback into an array and keeps idling the main looper, where the callbacks
 * arrive, until one of them has fired or the wait runs out.
 */
package com.taobao.taopai.m3u8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The m3u8 file downloader: fetches a url into the target path and calls back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final byte[] body = "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the url is built later from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only this path has a handler, so any other path gets a 404 from the server, which the
        // failure test relies on.
        server.createContext("/a.m3u8", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    private String[] run(String url, File target) throws Exception {
        // Slot 0 holds the success path, and slots 1 and 2 hold the error code and message. All
        // three stay null if no callback comes.
        String[] result = new String[3];
        new FileDownloader().download(url, target.getPath(), new M3u8Callback() {
            @Override
            public void onSuccess(String path) {
                result[0] = path;
            }

            @Override
            public void onError(String errCode, String errorMsg) {
                result[1] = errCode;
                result[2] = errorMsg;
            }
        });
        // The loop runs at most 500 rounds of 10 ms, about 5 s, and each round idles the main
        // looper so posted callbacks can run. It stops as soon as either callback has filled its
        // slot.
        for (int i = 0; i < 500 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void downloadsIntoTheTargetPath() throws Exception {
        // The cache subfolder does not exist yet, so the download has to create the parent
        // directories itself.
        File target = new File(tmp.getRoot(), "cache/a.m3u8");
        String[] result = run(url("/a.m3u8"), target);
        assertEquals(target.getAbsolutePath(), result[0]);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void httpFailureReportsItsStatusAsTheErrorCode() throws Exception {
        File target = new File(tmp.getRoot(), "missing.m3u8");
        String[] result = run(url("/missing.m3u8"), target);
        assertNull(result[0]);
        // The HTTP status is passed on as the error code string.
        assertEquals("404", result[1]);
    }
}
