/*
 * Starts a JDK HttpServer on a free localhost port and fetches from it with BaseHttpGetRequest,
 * checking the decoded body and the query string the server received.
 */
package com.taobao.message.datasdk.ext.wx.net.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpGetRequestLocalTest {

    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it.
     */
    private volatile String seenQuery;

    @After
    public void stop() {
        // The server is null if creation failed, so only an existing one is stopped.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void schemeRelativeUrlIsFetchedWithAppIdAndBodyInItsCharset() throws Exception {
        // Port 0 asks the system for a free port, and the real port is read back from getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/emotion", exchange -> {
            seenQuery = exchange.getRequestURI().getQuery();
            // The body is non-ASCII text sent as UTF-8 with a matching charset header, so a wrong
            // decoding fails the equality check.
            byte[] body = "表情包".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The URL has no scheme, only //host:port, so the request must complete it itself.
        String url = "//localhost:" + server.getAddress().getPort() + "/emotion?id=7";

        String result = new BaseHttpGetRequest(url).simpleHttpRequest();

        assertEquals("表情包", result);
        // appId is appended after the existing query with an ampersand, so id=7 stays first.
        assertEquals("id=7&appId=" + BaseHttpRequest.getAppType(), seenQuery);
    }
}
