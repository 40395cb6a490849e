/*
 * Drives SetVisibleCall directly, without CallManager, passing an empty context map. Each observer
 * callback is recorded as a string so the whole sequence can be compared.
 */
package com.taobao.message.message_open_api_adapter.api.component.header;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The open API's header setVisible call: a visible key without a value answers an invalid-param error. */
@RunWith(RobolectricTestRunner.class)
public class SetVisibleCallTest {

    @Test
    public void aNullVisibleValueAnswersAnInvalidParamError() {
        final List<String> events = new ArrayList<>();
        JSONObject data = new JSONObject();
        // The key is present but maps to null, which separates this case from a missing key.
        data.put("visible", null);
        new SetVisibleCall().call("componentAPI.header.setVisible", data,
                Collections.<String, Object>emptyMap(), new IObserver<Void>() {
                    @Override
                    public void onNext(Void v) {
                        events.add("next");
                    }

                    @Override
                    public void onError(CallException e) {
                        events.add("error:" + e.errCode);
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });
        // Only the error is expected: no onNext and no onComplete follow it.
        assertEquals(Arrays.asList("error:" + ErrorCodes.ERR_CODE_INVALID_PARAM), events);
    }
}
