/*
 * Downloads from a local HTTP server through the resource downloader and waits for the callback on
 * the main looper. A second case checks that an empty URL fails at once with its message.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.tao.flexbox.layoutmanager.adapter.api.Downloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The layout engine's resource downloader over the network client. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {

    /**
     * Slot 0 holds the bytes from onSuccess and slot 1 the message from onFailure; the polling
     * loop ends when either is set.
     */
    private final Object[] result = new Object[2];

    private final Downloader.Callback callback = new Downloader.Callback() {
        @Override
        public void onSuccess(byte[] data) {
            result[0] = data;
        }

        @Override
        public void onFailure(String message) {
            result[1] = message;
        }
    };

    @Test
    public void fetchedBytesReachTheCallbackOnTheMainThread() throws Exception {
        byte[] body = "{\"layout\":1}".getBytes();
        // Port 0 lets the system pick a free port; the URL below is built from the address
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/t.json", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            new ResourceDownloader().downloadOnMainThread("http://" + server.getAddress().getHostString() + ":"
                    + server.getAddress().getPort() + "/t.json", callback);
            // Polls up to 500 times at 10 ms, idling the main looper so the callback posted to it
            // can run.
            for (int i = 0; i < 500 && result[0] == null && result[1] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopping in finally closes the server even when waiting throws.
            server.stop(0);
        }
        assertArrayEquals(body, (byte[]) result[0]);
    }

    @Test
    public void emptyUrlFailsAtOnce() {
        new ResourceDownloader().download("", false, callback);
        // Asserted with no wait, so the empty-URL check must call back synchronously.
        assertEquals("download url is empty!", result[1]);
    }
}
