/*
 * Drives AddAddrBiz through an INetworkProxy stub whose RequestListener overload answers at once,
 * so each execute reports before it returns. A shared listener records each outcome as text. Each
 * test compares the whole list, which shows the order and that every execute reports exactly once.
 * The data object is parsed into AddAddrRspData on success and into a JSONObject on failure. A
 * success without data and a missing proxy are both failures.
 */
package com.alibaba.triver.kit.api.network;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.request.AddAddrBiz;
import com.alibaba.triver.ebiz.request.AddAddrParams;
import com.alibaba.triver.ebiz.request.AddAddrRspData;
import com.alibaba.triver.kit.api.model.NetworkResponse;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class AsyncRequestClientTest {
    /**
     * JUnit makes a new instance per test method, so the list starts empty each time.
     */
    private final List<String> heard = new ArrayList<>();
    private final CommonListener<AddAddrRspData, JSONObject> listener = new CommonListener<AddAddrRspData, JSONObject>() {
        @Override
        public void onSuccess(AddAddrRspData data) {
            heard.add("ok " + data.addressId);
        }

        @Override
        public void onFailure(String errorCode, String errorMsg, JSONObject extra) {
            // A null extra prints as null, which marks failures where no body was parsed.
            heard.add("fail " + errorCode + " " + (extra == null ? null : extra.getString("hint")));
        }
    };

    @After
    public void tearDown() {
        RVProxy.set(INetworkProxy.class, null);
    }

    private void answerWith(final boolean success, final String body, final String code) {
        RVProxy.set(INetworkProxy.class, new INetworkProxy() {
            public NetworkResponse execute(RequestParams params) {
                return null;
            }

            public void executeAsync(RequestParams params, ResponseListener l) {
            }

            public void executeAsync(RequestParams params, RequestListener l) {
                NetworkResponse r = new NetworkResponse();
                r.success = success;
                // A null body leaves data null; the code is set in both branches.
                r.data = body == null ? null : body.getBytes();
                r.errorCode = code;
                if (success) {
                    l.onSuccess(r);
                } else {
                    l.onFailure(r);
                }
            }
        });
    }

    @Test
    public void addAddressParsesTheDataOfTheAnswer() {
        answerWith(true, "{\"data\":{\"addressId\":\"77\"}}", null);
        new AddAddrBiz(new AddAddrParams(), listener).execute();
        assertEquals(List.of("ok 77"), heard);
    }

    @Test
    public void failureBodyIsParsedForTheListener() {
        // The hint sits under data, so failure bodies are unwrapped like success bodies, giving
        // PARAM_ERROR with bad mobile.
        answerWith(false, "{\"data\":{\"hint\":\"bad mobile\"}}", "PARAM_ERROR");
        new AddAddrBiz(new AddAddrParams(), listener).execute();
        assertEquals(List.of("fail PARAM_ERROR bad mobile"), heard);
    }

    @Test
    public void successWithoutDataAndMissingNetworkAreFailures() {
        answerWith(true, null, "EMPTY");
        new AddAddrBiz(new AddAddrParams(), listener).execute();
        // With the proxy gone, execute reports MTOP_RESPONSE_NULL instead of throwing.
        RVProxy.set(INetworkProxy.class, null);
        new AddAddrBiz(new AddAddrParams(), listener).execute();
        assertEquals(List.of("fail EMPTY null", "fail MTOP_RESPONSE_NULL null"), heard);
    }
}
