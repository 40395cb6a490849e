/*
 * Starts a local HTTP server on loopback, opens a cache group in ResourceCacheHelper and asks it
 * to fetch the server's url asynchronously. The callback receives the url and a local path. That
 * path is compared with one built by makeLocalPath from URLtoFileName(url), and get is then
 * expected to return the same path for the url. The shared singleton holds the opened cache, so
 * the same name "rcht" and group are passed to every call.
 */
package com.taobao.message.kit.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A remote file is downloaded into its cache's folder, and its path is then found by its url. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCacheHelperTest {

    @Test
    public void downloadedFileIsStoredAndFoundByUrl() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which the url below reads back from the
        // server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/tpl.js", exchange -> {
            // The declared length 8 matches the eight bytes of "template" written below.
            exchange.sendResponseHeaders(200, 8);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("template".getBytes());
            }
        });
        server.start();
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/tpl.js";
        ResourceCacheHelper helper = ResourceCacheHelper.getInstance();
        helper.openCache("rcht", CacheConfig.WEEX_TEMPLATE_GROUP, 2, 10);
        // Before the download, get finds nothing for this url.
        assertNull(helper.get("rcht", CacheConfig.WEEX_TEMPLATE_GROUP, url));

        final String[] got = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        helper.asyncGetRemotePath("rcht", CacheConfig.WEEX_TEMPLATE_GROUP, url, (remoteUrl, local) -> {
            got[0] = local;
            done.countDown();
        });
        // Up to 100 rounds, each idling the main looper so a callback posted there runs, then
        // waiting up to 50 ms on the latch: about five seconds in all.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        // The server is stopped once the wait ends, whether or not the callback arrived; a missed
        // callback leaves got[0] null and fails the next assertion.
        server.stop(0);
        String expected = helper.makeLocalPath("rcht", CacheConfig.WEEX_TEMPLATE_GROUP, helper.URLtoFileName(url));
        assertEquals(expected, got[0]);
        // A non-empty file at that path shows the bytes were written, not just the path computed.
        assertTrue(new File(expected).length() > 0);
        assertEquals(expected, helper.get("rcht", CacheConfig.WEEX_TEMPLATE_GROUP, url));
    }
}
