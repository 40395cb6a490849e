/*
 * Serves a fixed body from the JDK's built-in HttpServer on a loopback port and downloads it
 * through TBFileDownloader. run turns the callback-based download into a blocking call that
 * returns success or fail, waiting on a latch for up to 20 seconds. A served path must land byte
 * for byte in the target file. A path with no context, which the server answers with 404, must
 * fail.
 */
package com.taobao.android.sopatch.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class TBFileDownloaderTest {

    private static String run(String url, File file) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The AtomicReference carries the outcome from the callback's thread to the test thread.
        // countDown after set, and await before get, order the write before the read.
        final AtomicReference<String> outcome = new AtomicReference<>();
        new TBFileDownloader().download(url, file, new FileDownloader.Callback() {
            @Override
            public void onSuccess() {
                outcome.set("success");
                done.countDown();
            }

            @Override
            public void onFail() {
                outcome.set("fail");
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome.get();
    }

    @Test
    public void thePatchIsWrittenToTheGivenFileAndAMissingOneFails() throws Exception {
        final byte[] body = "zip-bytes".getBytes(StandardCharsets.US_ASCII);
        // Port 0 picks a free port; the base URL below reads the real address and port back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/p.zip", exchange -> {
            // Giving the exact body length makes the server send a fixed-length response instead
            // of a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
            File dir = Files.createTempDirectory("sopatch").toFile();
            File target = new File(dir, "patch_3.zip");

            assertEquals("success", run(base + "/p.zip", target));
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));

            assertEquals("fail", run(base + "/missing.zip", new File(dir, "other.zip")));
        } finally {
            // Stopping in finally frees the port even when an assertion fails; 0 means no wait for
            // open exchanges.
            server.stop(0);
        }
    }
}
