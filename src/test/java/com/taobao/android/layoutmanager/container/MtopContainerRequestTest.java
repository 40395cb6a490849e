/*
 * Checks how createContainerRequest builds a request from a parameter map. API_NAME and VERSION
 * choose the API and version and are taken out of the caller's map. The remaining entries are sent
 * as JSON data. With neither key present, a default feed API at version 1.0 is used.
 */
package com.taobao.android.layoutmanager.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;
import org.junit.Test;

public class MtopContainerRequestTest {
    @Test
    public void controlKeysNameTheApiAndAreNotSent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("API_NAME", "mtop.a.b");
        params.put("VERSION", "2.0");
        params.put("k", "v");
        MtopRequest r = MtopContainerRequest.createContainerRequest(params);
        assertEquals("mtop.a.b", r.getApiName());
        assertEquals("2.0", r.getVersion());
        assertEquals("{\"k\":\"v\"}", r.getData());
        // The caller's map is changed in place, so a reused map no longer holds the control keys.
        assertFalse(params.containsKey("API_NAME"));
    }

    @Test
    public void withoutControlKeysTheFeedApiIsUsed() {
        MtopRequest r = MtopContainerRequest.createContainerRequest(new HashMap<>());
        assertEquals("mtop.taobao.social.feed.aggregate", r.getApiName());
        assertEquals("1.0", r.getVersion());
        assertEquals("{}", r.getData());
    }
}
