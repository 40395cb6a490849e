/*
 * Runs downloads through the shared task manager against a local HTTP server bound to loopback on
 * a free port. run queues one task and blocks on a latch that either callback releases. It returns
 * the file reported on success, or null on failure. A 200 answer must save the exact body in the
 * target directory. A path the server has no handler for must fail and leave the created directory
 * empty. A target directory nested under a regular file must fail.
 */
package com.taobao.taopai.business.music.helper;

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
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    /**
     * The success callback stores the file before counting down, so the read after await sees it;
     * on failure the reference stays null.
     */
    private static File run(String url, File dir) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<File> got = new AtomicReference<>();
        DownloadTaskManager.getInstance(RuntimeEnvironment.getApplication()).addTask(
                new DownloadTaskManager.DownloadTask(url, dir.getAbsolutePath(), new DownloadTaskManager.DownloadListener() {
                    @Override
                    public void onProgress(int progressInPercent) {
                    }

                    @Override
                    public void onSuccess(String url, File outFile, int pos) {
                        got.set(outFile);
                        done.countDown();
                    }

                    @Override
                    public void onFailure(String url, int pos) {
                        done.countDown();
                    }
                }, ".mp3", 2));
        // await returns false if neither callback fires within 20 s, which fails the test rather
        // than hanging it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return got.get();
    }

    @Test
    public void theMusicIsSavedInTheDirectoryAndANon200AnswerFailsLeavingNoFile() throws Exception {
        final byte[] body = "ID3-music".getBytes(StandardCharsets.US_ASCII);
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/a.mp3", exchange -> {
            // The declared length equals the body length, so the response is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
            // The "out" directory does not exist yet; the saved file's parent being dir shows the
            // download creates it.
            File dir = new File(Files.createTempDirectory("music").toFile(), "out");

            File saved = run(base + "/a.mp3", dir);
            assertEquals(dir, saved.getParentFile());
            assertArrayEquals(body, Files.readAllBytes(saved.toPath()));

            File other = new File(dir.getParentFile(), "other");
            // No context matches /missing.mp3, so the server answers 404 and the task must report
            // failure.
            assertEquals(null, run(base + "/missing.mp3", other));
            // listFiles would return null if "other" were not a directory, so a length of 0 shows
            // the directory was made but no partial file was left.
            assertEquals(0, other.listFiles().length);
        } finally {
            // Stopping with a delay of 0 closes the server immediately, even after a failed
            // assertion.
            server.stop(0);
        }
    }

    @Test
    public void aFolderThatCannotBeMadeFailsTheDownload() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/b.mp3", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[]{1, 2, 3});
            }
        });
        server.start();
        try {
            File file = Files.createTempFile("music", ".txt").toFile();
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/b.mp3";
            // "out" under a regular temp file cannot be created as a directory, so the download
            // must fail and return null.
            assertEquals(null, run(url, new File(file, "out")));
        } finally {
            server.stop(0);
        }
    }
}
