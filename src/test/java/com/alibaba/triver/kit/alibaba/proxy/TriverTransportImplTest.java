/*
 * Starts a JDK HttpServer on a free loopback port before each test and sends requests through the
 * RVTransportService that TRiverSDK.init sets. The echo handler replies with the method, the X-App
 * header and the body, so one response shows all three reached the server. An unknown path shows
 * an HTTP error code is passed back. A download URL ending in .. shows addDownload refusing the
 * name.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.triver.TRiverSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

/** The mini program kernel's transport as TRiverSDK.init sets it: http requests and downloads. */
@RunWith(RobolectricTestRunner.class)
public class TriverTransportImplTest {

    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        TRiverSDK.init(RuntimeEnvironment.getApplication(), false);
        // Port 0 lets the system pick any free port, and backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // answers the request's body, prefixed by its method and X-App header
        server.createContext("/echo", ex -> {
            // For the test request this yields POST 3000 k=v.
            byte[] body = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-App") + " "
                    + new String(readAll(ex.getRequestBody()))).getBytes();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Reads to end of stream in 1 KB chunks, appending only the n bytes each read returned; the
     * stream is not closed here.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Every request carries header X-App 3000 and body k=v; async only adds the ext param
     * requestType=async.
     */
    private RVHttpResponse send(String path, String method, boolean async) {
        RVHttpRequest request = RVHttpRequest.newBuilder().url(base + path).method(method)
                .headers(Collections.singletonMap("X-App", "3000")).requestData("k=v".getBytes()).build();
        if (async) {
            request.addExtParams("requestType", "async");
        }
        return RVProxy.get(RVTransportService.class).httpRequest(request);
    }

    @Test
    public void asyncRequestSendsHeadersAndBodyAndAnswersTheServersReply() throws Exception {
        RVHttpResponse response = send("/echo", "POST", true);
        assertEquals(200, response.getStatusCode());
        assertEquals("POST 3000 k=v", new String(readAll(response.getResStream())));
    }

    @Test
    public void syncRequestAnswersAnHttpErrorWithItsCode() {
        // The server has no /missing context and answers 404, which the sync path returns as the
        // status code.
        assertEquals(404, send("/missing", "GET", false).getStatusCode());
    }

    @Test
    public void downloadWhoseNameLeavesTheFolderIsRefused() {
        RVDownloadRequest request = new RVDownloadRequest();
        // The last path segment is .., which as a file name would point out of the download
        // folder.
        request.setDownloadUrl(base + "/files/..");
        request.setDownloadDir(RuntimeEnvironment.getApplication().getCacheDir().getPath());
        final String[] failed = new String[1];
        new TriverTransportImpl().addDownload(request, new RVDownloadCallback() {
            @Override
            public void onPrepare(String url) {
            }

            @Override
            public void onProgress(String url, int percent) {
            }

            @Override
            public void onCancel(String url) {
            }

            @Override
            public void onFailed(String url, int errorCode, String errorMsg) {
                failed[0] = errorCode + " " + errorMsg;
            }

            @Override
            public void onFinish(String path) {
                failed[0] = "finished " + path;
            }
        });
        // onFinish also writes the slot, so a download that went through fails here with its path.
        // Checking right after the call means the refusal is reported synchronously.
        assertEquals("-1 invalid download file name", failed[0]);
    }
}
