/*
 * Serves a one-file zip from a local JDK HttpServer and asks the resource provider for it four
 * times. The first fetch downloads and unzips, and the second is answered from cache without a
 * request. The third follows a local edit of the unzipped file, downloads again and restores the
 * file. The last asks for a path the server doesn't map and gets a failure message. A request
 * counter on the handler shows whether each call went to the network.
 */
package com.taobao.umipublish.biz.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UmiResProviderTest {

    /**
     * Turns the callback API into a return value. The result file or the failure message goes into
     * an atomic reference, and the main looper is idled every 10 ms, up to 1000 times (about 10
     * s), until one arrives. A null result means neither callback ran in time.
     */
    private static Object get(UmiResProvider provider, Context context, String url) throws Exception {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        provider.get(context, "umi_test", url, true, new OnGetResultCallback<File>() {
            @Override
            public void onSuccess(File result) {
                outcome.set(result);
            }

            @Override
            public void onFail(String msg) {
                outcome.set(msg);
            }
        });
        for (int i = 0; i < 1000 && outcome.get() == null; i++) {
            // Idling runs anything posted to the main looper, including a callback delivered
            // there.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome.get();
    }

    /**
     * Polls up to 500 times at 10 ms for a file that another thread writes, and returns quietly if
     * the file never appears, leaving the later assertions to fail.
     */
    private static void waitFor(File file) throws Exception {
        for (int i = 0; i < 500 && !file.isFile(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void anUnzippedResourceIsCachedAndAChangedFileIsFetchedAgain() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("template".getBytes(StandardCharsets.US_ASCII));
            out.closeEntry();
        }
        final byte[] body = zip.toByteArray();
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 picks any free loopback port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/res.zip", exchange -> {
            // Each request is counted so the test can tell cache hits from downloads.
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The URL is built from the address the server actually bound.
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/res.zip";
            UmiResProvider provider = new UmiResProvider();

            Object first = get(provider, context, url);
            // The outcome is the assertion message, so a failure string shows up in the report.
            assertTrue(String.valueOf(first), first instanceof File);
            File a = new File((File) first, "a.txt");
            assertEquals("template", new String(Files.readAllBytes(a.toPath()), StandardCharsets.US_ASCII));
            // The .verify.json marker appears in the unzipped directory after the callback has
            // run, and the second call is expected to be a cache hit only once the marker exists.
            waitFor(new File((File) first, ".verify.json"));

            // The second call returns the same directory and the hit count stays at 1, so it was
            // answered from cache.
            assertEquals(first, get(provider, context, url));
            assertEquals(1, hits.get());

            // "changed!!" differs from "template" in both length and content, so the cached file
            // no longer matches.
            Files.write(a.toPath(), "changed!!".getBytes(StandardCharsets.US_ASCII));
            Object third = get(provider, context, url);
            assertEquals(first, third);
            // A second hit, the same directory and the original contents show the edit was
            // detected and the file downloaded again over it.
            assertEquals(2, hits.get());
            assertEquals("template", new String(Files.readAllBytes(a.toPath()), StandardCharsets.US_ASCII));

            // The server has no context for none.zip, so it answers 404, and the provider reports
            // a message starting with "download fail".
            assertTrue(String.valueOf(get(provider, context, url.replace("res.zip", "none.zip"))).startsWith("download fail"));
        } finally {
            // stop(0) shuts the server down at once; being in finally, it frees the port even when
            // an assertion fails.
            server.stop(0);
        }
    }
}
