/*
 * Passes two remoteLog calls to the same RVToolsJsErrorInterceptor, so the state left by the first
 * call is checked before the second. A page-load seed leaves it unable to intercept and without a
 * flag. A custom-error seed makes interceptCallback return null, switches intercepting on and sets
 * HANDLE_BY_JS_ERROR. formatJsError takes the message from "param3" and puts it under "error".
 */
package com.alibaba.ariver.tools.biz.fetchjserror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.tools.core.jsapiintercept.InterceptFlag;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RVToolsJsErrorInterceptorTest {

    private static NativeCallContext remoteLog(String seedId, String message) {
        JSONObject params = new JSONObject();
        params.put("seedId", seedId);
        // formatJsError reads the error text from "param3".
        params.put("param3", message);
        return new NativeCallContext.Builder().name("remoteLog").params(params).source("fromWorker").build();
    }

    @Test
    public void aWorkerJsErrorIsTakenOverAndFormatted() {
        RVToolsJsErrorInterceptor interceptor = new RVToolsJsErrorInterceptor();
        interceptor.interceptCallback(remoteLog("H5_PAGE_LOAD", "x"), new JSONObject());
        assertFalse(interceptor.isCanIntercept());
        assertNull(interceptor.getFlag());

        NativeCallContext error = remoteLog("H5_CUSTOM_ERROR", "undefined is not a function");
        // For a JS error, the interceptor returns null instead of a response object.
        assertNull(interceptor.interceptCallback(error, new JSONObject()));
        assertTrue(interceptor.isCanIntercept());
        assertEquals(InterceptFlag.HANDLE_BY_JS_ERROR, interceptor.getFlag());
        assertEquals("undefined is not a function", RVToolsJsErrorInterceptor.formatJsError(error).getString("error"));
    }
}
