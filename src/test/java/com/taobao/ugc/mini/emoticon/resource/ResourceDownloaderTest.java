/*
 * Builds a zip in memory holding one entry, smile/index.json with the content "{}", and serves it
 * from a loopback HttpServer. ResourceDownloader fetches it to a file in a temporary folder and
 * unpacks it into an "unzipped" directory. On success the listener must report that directory's
 * absolute path, and the entry's bytes must be readable on disk. A second download whose target
 * file sits in a folder that was never created must end in onError. Unlike the other loader tests,
 * the wait here only sleeps and never idles the main looper.
 */
package com.taobao.ugc.mini.emoticon.resource;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Waits up to 200 × 50 ms for the listener. It returns the reported path, "error", or null if
     * nothing arrived in time.
     */
    private String download(String url, File file, File unzipDir) throws Exception {
        final AtomicReference<String> got = new AtomicReference<>();
        new ResourceDownloader(RuntimeEnvironment.getApplication()).download(url, file, unzipDir, new ResourceDownloader.DownloadListener() {
                    @Override
                    public void onSuccess(String u, String path) {
                        got.set(path);
                    }

                    @Override
                    public void onError(String u) {
                        got.set("error");
                    }
                });
        for (int i = 0; i < 200 && got.get() == null; i++) {
            Thread.sleep(50);
        }
        return got.get();
    }

    @Test
    public void theZipIsDownloadedAndUnpackedAndAnUnwritableTargetIsAnError() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream through try-with-resources finishes the archive by writing
        // its central directory. Reading the bytes before the close would give an incomplete zip.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("smile/index.json"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        final byte[] body = zip.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pack.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
            File dir = new File(tmp.getRoot(), "unzipped");
            // The expected value is the unzip directory, not the downloaded file, so onSuccess
            // reports where the archive was unpacked.
            assertEquals(dir.getAbsolutePath(), download(base + "/pack.zip", new File(tmp.getRoot(), "pack.zip"), dir));
            assertEquals("{}", new String(Files.readAllBytes(new File(dir, "smile/index.json").toPath()), StandardCharsets.UTF_8));
            // The URL and unzip directory are the same as before, but the parent folder no-dir
            // does not exist. The test expects an error rather than the folder being created.
            assertEquals("error", download(base + "/pack.zip", new File(tmp.getRoot(), "no-dir/pack.zip"), dir));
        } finally {
            server.stop(0);
        }
    }
}
