/*
 * Registers a listener on the static WeexCallNativeCenter and calls WeexToDinamicXCardCall with a
 * data object holding a uniqueKey. It records both what the listener receives and what the
 * observer gets. Runs as a plain JUnit test, without Robolectric.
 */
package com.taobao.message.message_open_api_adapter.api.data.dinamicx;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.unit.center.model.WeexCallNativeCenter;
import com.taobao.unit.center.model.WeexListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** componentAPI.dinamicx.callNative hands a weex page's reply to the registered card services. */
public class WeexToDinamicXCardCallTest {

    @Test
    public void replyReachesRegisteredCardServices() {
        final List<String> events = new ArrayList<>();
        WeexListener cardService = new WeexListener() {
            @Override
            public void onEvent(JSONObject data) {
                events.add("card " + data.getString("uniqueKey"));
            }
        };
        // The registry is static, so the finally block below removes the listener even if the call
        // throws; this keeps it from receiving events in other tests.
        WeexCallNativeCenter.registerListener(cardService);
        try {
            // The inner data object is what the listener is expected to get, so its uniqueKey k1
            // shows up in the listener's entry.
            new WeexToDinamicXCardCall().call("componentAPI.dinamicx.callNative",
                    JSON.parseObject("{\"data\":{\"uniqueKey\":\"k1\"}}"),
                    Collections.<String, Object>emptyMap(), new IObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean value) {
                            events.add("next " + value);
                        }

                        @Override
                        public void onError(CallException e) {
                            events.add("error");
                        }

                        @Override
                        public void onComplete() {
                            events.add("complete");
                        }
                    });
        } finally {
            WeexCallNativeCenter.unRegisterListener(cardService);
        }

        // The order shows the listener runs synchronously inside the call, before the observer
        // gets true and then the completion.
        assertEquals("[card k1, next true, complete]", events.toString());
    }
}
