/*
 * Calls the friend module's online-state APIs through CallManager and turns every observer
 * callback into a string in a list. The call helper builds a fresh activity for each request and
 * returns its list as soon as CallManager.call returns. The list therefore holds only what was
 * delivered before that return.
 */
package com.taobao.message.ui.precompile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.core.CallRequest;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The friend module's online-state calls: registered by name, they ask the online-state SDK and hand on its failure. */
@RunWith(RobolectricTestRunner.class)
public class TaoFriendExportCallServiceTest {

    /**
     * Each onNext value is stored through String.valueOf, each error as its errMsg, and completion
     * as the word complete. The order of entries is the order of the callbacks.
     */
    private static List<String> call(String api, String data) {
        List<String> got = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallManager.getInstance().call(activity, new CallRequest.Builder().api(api).data(data).build(), new IObserver<Object>() {
            @Override
            public void onNext(Object o) {
                got.add(String.valueOf(o));
            }

            @Override
            public void onError(CallException e) {
                got.add(e.errMsg);
            }

            @Override
            public void onComplete() {
                got.add("complete");
            }
        });
        return got;
    }

    @Test
    public void theOnlineCallsAskTheServiceAndCheckTheirParams() {
        // register adds the named calls to CallManager before any of them is invoked.
        TaoFriendExportCallService.register();

        List<String> got = call("dataAPI.online.get", "{\"identifier\":\"u1\",\"source\":\"MC\",\"ids\":[\"2\"]}");
        // A single entry naming the unavailable service means the SDK's failure was handed on and
        // nothing else followed it.
        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).contains("online-state service unavailable"));
        // The subscribe request carries only an identifier, without the source and ids the get
        // request has, and is rejected with params is invalid.
        assertEquals("params is invalid", call("dataAPI.online.subscribe", "{\"identifier\":\"u1\"}").get(0));
    }
}
