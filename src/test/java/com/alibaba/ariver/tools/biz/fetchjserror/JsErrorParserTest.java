/*
 * Checks JsErrorParser.containsJsError on NativeCallContexts coming from the worker. It is true
 * only for the remoteLog API, with its name in any case, and a seedId of H5_CUSTOM_ERROR or
 * H5_CUSTOM_ERROR_TINY. A page-load seed, no seed at all, or another API gives false.
 */
package com.alibaba.ariver.tools.biz.fetchjserror;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsErrorParserTest {

    private static NativeCallContext call(String api, String seedId) {
        JSONObject params = new JSONObject();
        // A null seedId leaves the key out entirely, which is the no-seed case tested below.
        if (seedId != null) {
            params.put("seedId", seedId);
        }
        return new NativeCallContext.Builder().name(api).params(params).source("fromWorker").build();
    }

    @Test
    public void onlyRemoteLogWithACustomErrorSeedIsAJsError() {
        assertTrue(JsErrorParser.containsJsError(call("remoteLog", "H5_CUSTOM_ERROR_TINY")));
        // An all-caps API name still counts, so the name is compared without regard to case.
        assertTrue(JsErrorParser.containsJsError(call("REMOTELOG", "H5_CUSTOM_ERROR")));
        assertFalse(JsErrorParser.containsJsError(call("remoteLog", "H5_PAGE_LOAD")));
        assertFalse(JsErrorParser.containsJsError(call("remoteLog", null)));
        // The custom-error seed alone is not enough; the call must also be remoteLog.
        assertFalse(JsErrorParser.containsJsError(call("httpRequest", "H5_CUSTOM_ERROR")));
    }
}
