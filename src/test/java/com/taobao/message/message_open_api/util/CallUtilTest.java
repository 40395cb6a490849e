/*
 * Checks that CallUtil.compatCallFromUrl handles an openapi link whose request query parameter
 * decodes to text that is not JSON. It reports exactly one invalid-param error to the observer
 * instead of throwing, and sends no value or completion.
 */
package com.taobao.message.message_open_api.util;

import static org.junit.Assert.assertEquals;

import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An open API called from a link: a request that is not JSON answers an error instead of throwing. */
@RunWith(RobolectricTestRunner.class)
public class CallUtilTest {

    @Test
    public void aLinkWhoseRequestIsNotJsonAnswersAnInvalidParamError() {
        final List<String> got = new ArrayList<>();
        // The request parameter is URL-encoded: %7B decodes to "{" and %20 to a space, giving
        // "{not json", which cannot be parsed as JSON.
        CallUtil.compatCallFromUrl(RuntimeEnvironment.application, "openapi://toolAPI.alert.akpop?request=%7Bnot%20json",
                new IObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        got.add("next");
                    }

                    @Override
                    public void onError(CallException e) {
                        got.add("error " + e.errCode);
                    }

                    @Override
                    public void onComplete() {
                        got.add("complete");
                    }
                });
        // Only the error is recorded; no next or complete follows it.
        assertEquals(Arrays.asList("error " + ErrorCodes.ERR_CODE_INVALID_PARAM), got);
    }
}
