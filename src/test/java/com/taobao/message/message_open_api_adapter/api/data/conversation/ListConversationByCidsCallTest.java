/*
 * Calls ListConversationByCidsCall directly for an account that has no data SDK registered and
 * checks the single error each call sends. Both tests share the events list and the observer
 * fields. JUnit creates a new instance for each test method, so the list starts empty each time.
 */
package com.taobao.message.message_open_api_adapter.api.data.conversation;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The open API's listConversationByCids call: what a page gets back when the account has no data SDK. */
@RunWith(RobolectricTestRunner.class)
public class ListConversationByCidsCallTest {

    /**
     * Filled by the observer below; a new list exists for each test because JUnit makes one
     * instance per test.
     */
    private final List<String> events = new ArrayList<>();

    private final IObserver<List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation>> observer =
            new IObserver<List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation>>() {
                @Override
                public void onNext(List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation> conversations) {
                    events.add("next");
                }

                @Override
                public void onError(CallException e) {
                    events.add("error:" + e.errCode + ":" + e.errMsg);
                }

                @Override
                public void onComplete() {
                    events.add("complete");
                }
            };

    /**
     * Builds the shared params: an identifier, the given dataSource and a one-element cids array.
     * Tests remove fields from the result to reach other error paths.
     */
    private static JSONObject params(String dataSource) {
        JSONObject data = new JSONObject();
        data.put("identifier", "account-1");
        data.put("dataSource", dataSource);
        JSONArray cids = new JSONArray();
        cids.add("ccode-1");
        data.put("cids", cids);
        return data;
    }

    @Test
    public void noDataSdkForTheAccountAnswersServiceNull() {
        new ListConversationByCidsCall().call("dataAPI.conversation.listConversationByCids",
                params("im_cc"), Collections.<String, Object>emptyMap(), observer);
        // The expected message ends with a trailing space, -1 is the code, and no completion
        // follows the error.
        assertEquals(Arrays.asList("error:-1:service null "), events);
    }

    @Test
    public void withoutCidsTheCallAnswersAParamError() {
        JSONObject data = params("im_cc");
        // No service is registered here either, yet the message is "params error " rather than
        // "service null ", so the cids check runs before the service lookup.
        data.remove("cids");
        new ListConversationByCidsCall().call("dataAPI.conversation.listConversationByCids",
                data, Collections.<String, Object>emptyMap(), observer);
        assertEquals(Arrays.asList("error:-1:params error "), events);
    }
}
