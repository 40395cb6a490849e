/*
 * Calls GetGroupAllMemberCall directly for an identifier and dataSource with nothing registered,
 * and records each callback as a string to check the single answer.
 */
package com.taobao.message.message_open_api_adapter.api.data.group;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The open API's getGroupAllMember call: what a page gets back when the account has no group service. */
@RunWith(RobolectricTestRunner.class)
public class GetGroupAllMemberCallTest {

    @Test
    public void noGroupServiceForTheAccountAnswersAnError() {
        final List<String> events = new ArrayList<>();
        JSONObject data = new JSONObject();
        // The identifier and dataSource pair is the key under which services are registered
        // elsewhere; nothing is registered for it here.
        data.put("identifier", "account-1");
        data.put("dataSource", "im_cc");
        new GetGroupAllMemberCall().call("dataAPI.group.getGroupAllMember", data,
                Collections.<String, Object>emptyMap(), new IObserver<List<GroupMember>>() {
                    @Override
                    public void onNext(List<GroupMember> members) {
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
        // Only the error code is checked; a single entry means neither onNext nor onComplete ran.
        assertEquals(Arrays.asList("error:-1"), events);
    }
}
