/*
 * Feeds network responses straight into the remote listener adapter and records which callback of
 * the wrapped listener ran and with what Response. A success carries the status code, the return
 * code as error code and the body decoded as UTF-8. A system error without a body reaches onError
 * with no data.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.tao.flexbox.layoutmanager.adapter.IRemoteListener;
import com.taobao.tao.flexbox.layoutmanager.adapter.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.junit.Test;

public class MtopRemoteListenerTest {

    private final List<String> calls = new ArrayList<>();
    private final List<Response> responses = new ArrayList<>();

    /**
     * Each test gets a fresh listener and fresh logs, since JUnit makes a new instance for every
     * test method.
     */
    private final MtopRemoteListener listener = new MtopRemoteListener(new Mtop(), new IRemoteListener() {
        @Override
        public void onSuccess(Response response) {
            calls.add("success");
            responses.add(response);
        }

        @Override
        public void onError(Response response) {
            calls.add("error");
            responses.add(response);
        }
    });

    @Test
    public void successHandsOnStatusCodeAndUtf8Body() {
        MtopResponse mtop = new MtopResponse("mtop.test", "1.0", "SUCCESS", "ok");
        mtop.setResponseCode(200);
        // The key is non-ASCII, so the body only reads back equal if it is decoded as UTF-8.
        mtop.setBytedata("{\"标题\":1}".getBytes(StandardCharsets.UTF_8));
        // Only the response matters here; the other three arguments are 0 and null.
        listener.onSuccess(0, mtop, null, null);
        assertEquals("success", calls.get(0));
        assertEquals(200, responses.get(0).getStatusCode());
        assertEquals("SUCCESS", responses.get(0).getErrorCode());
        assertEquals("{\"标题\":1}", responses.get(0).getData());
    }

    @Test
    public void systemErrorWithoutBodyIsAnErrorWithNoData() {
        listener.onSystemError(0, MtopResponse.networkError("mtop.test", "1.0"), null);
        assertEquals("error", calls.get(0));
        assertEquals(MtopResponse.NETWORK_ERROR, responses.get(0).getErrorCode());
        assertNull(responses.get(0).getData());
    }
}
