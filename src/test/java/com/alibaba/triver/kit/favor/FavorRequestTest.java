/*
 * Checks the favourite request tasks against a fake INetworkProxy registered through RVProxy.
 * answer installs a fake that returns a fixed body and success flag, and each test then runs a
 * task's executeSync and inspects the returned AppInfoResult. tearDown sets the proxy back to null
 * after every test, so no fake reaches a later test.
 */
package com.alibaba.triver.kit.favor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.model.NetworkResponse;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.kit.api.request.AppInfoResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavorRequestTest {

    /**
     * Registers a fake whose execute returns the given body as bytes, with the error code FAIL_SYS
     * on failure and null on success. Both executeAsync variants do nothing, so only the
     * synchronous path can produce a result here.
     */
    private static void answer(final boolean success, final String body) {
        RVProxy.set(INetworkProxy.class, new INetworkProxy() {
            @Override
            public NetworkResponse execute(RequestParams params) {
                NetworkResponse r = new NetworkResponse();
                r.success = success;
                r.data = body.getBytes();
                r.errorCode = success ? null : "FAIL_SYS";
                return r;
            }

            @Override
            public void executeAsync(RequestParams params, ResponseListener listener) {
            }

            @Override
            public void executeAsync(RequestParams params, RequestListener listener) {
            }
        });
    }

    @After
    public void tearDown() {
        RVProxy.set(INetworkProxy.class, null);
    }

    @Test
    public void addFavorReadsDataResultAndNamesItsApi() {
        answer(true, "{\"data\":{\"result\":true}}");
        AddFavorOptParam param = new AddFavorOptParam("2019", "a.b");
        AddFavorTask task = new AddFavorTask(param, null);
        AppInfoResult<Boolean, Boolean> result = task.executeSync(param);
        // The api name is read from param after the call, so by the time executeSync returns, the
        // task has written its api name into the param it was given.
        assertEquals("mtop.taobao.miniapp.user.add.favorite", param.api);
        assertTrue(result.success);
        assertTrue(result.data);
    }

    @Test
    public void emptyDataGivesNullAndErrorBodiesAreDropped() {
        FavorOptParam param = new FavorOptParam("2019");
        // A data object with no result field yields null data, not false.
        answer(true, "{\"data\":{}}");
        assertNull(new FavorQueryTask(param, null).executeSync(param).data);
        // On failure the body is ignored even though it holds a result: success is false, the
        // proxy's error code is carried over, and extra stays null.
        answer(false, "{\"data\":{\"result\":true}}");
        AppInfoResult<Boolean, Boolean> error = new FavorQueryTask(param, null).executeSync(param);
        assertFalse(error.success);
        assertEquals("FAIL_SYS", error.errorCode);
        assertNull(error.extra);
    }
}
