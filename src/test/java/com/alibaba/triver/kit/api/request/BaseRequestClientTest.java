/*
 * Subclasses BaseRequestClient with parsers that return the bytes as text, or prefixed with err:,
 * so convertResponse and executeSync are tested without a network. A success with data is parsed
 * into result.data, and a null response gives MTOP_RESPONSE_NULL. A success flag without data
 * fails with the response's own code. executeSync with no INetworkProxy reports the thrown
 * exception's class name.
 */
package com.alibaba.triver.kit.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.model.NetworkResponse;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestClientTest {

    /**
     * Empty parameters; no test depends on request content.
     */
    private final RequestParams params = new RequestParams() {
        @Override
        public Map<String, Object> toMap() {
            return Collections.emptyMap();
        }
    };

    private final BaseRequestClient<RequestParams, String, String> client =
            new BaseRequestClient<RequestParams, String, String>() {
                @Override
                protected String parseData(byte[] result) {
                    return new String(result);
                }

                @Override
                protected String parseErrorData(byte[] result) {
                    return "err:" + new String(result);
                }
            };

    @After
    public void tearDown() {
        // Clears the process-wide proxy so the missing-proxy test meets none.
        RVProxy.set(INetworkProxy.class, null);
    }

    @Test
    public void successfulResponseIsParsed() {
        NetworkResponse r = new NetworkResponse();
        r.success = true;
        r.data = "{}".getBytes();
        AppInfoResult<String, String> result = client.convertResponse(r);
        assertTrue(result.success);
        assertEquals("{}", result.data);
    }

    @Test
    public void nullOrEmptyResponsesFail() {
        assertEquals("MTOP_RESPONSE_NULL", client.convertResponse(null).errorCode);
        NetworkResponse r = new NetworkResponse();
        r.success = true;
        // success is true but data stays null, so the result fails and keeps code E.
        r.errorCode = "E";
        AppInfoResult<String, String> result = client.convertResponse(r);
        assertFalse(result.success);
        assertEquals("E", result.errorCode);
    }

    @Test
    public void missingNetworkProxyGivesErrorResult() {
        AppInfoResult<String, String> result = client.executeSync(params);
        assertFalse(result.success);
        // The NullPointerException from the absent proxy is caught and its class name becomes the
        // code.
        assertEquals(NullPointerException.class.getName(), result.errorCode);
    }
}
