/*
 * Checks two failure paths of GetGroupMemberWithTargetsCall with the same params: no group service
 * registered for acc1/im_cc, and a service that reports no group. The second test registers a
 * dynamic proxy for IGroupService in the GlobalContainer singleton. tearDown unregisters it after
 * each test, so the first test never sees it, whatever the run order.
 */
package com.taobao.message.message_open_api_adapter.api.data.group;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Group members by target: an account without a group service, or a group that is not found, ends the call with an error. */
@RunWith(RobolectricTestRunner.class)
public class GetGroupMemberWithTargetsCallTest {

    /**
     * The target is group g1 and userTargetList holds one user, u1.
     */
    private static final String PARAMS = "{\"identifier\":\"acc1\",\"dataSource\":\"im_cc\","
            + "\"target\":{\"targetId\":\"g1\",\"targetType\":\"3\"},"
            + "\"userTargetList\":[{\"targetId\":\"u1\",\"targetType\":\"3\"}]}";

    @After
    public void tearDown() {
        // Runs after every test because GlobalContainer is process-wide and would otherwise keep
        // the proxy for later tests.
        GlobalContainer.getInstance().unregister(IGroupService.class, "acc1", "im_cc");
    }

    private static List<String> call(JSONObject params) {
        final List<String> events = new ArrayList<>();
        // The context map is null, and the call does not need one on these paths.
        new GetGroupMemberWithTargetsCall().call("dataAPI.group.getGroupMemberWithTargets", params, null,
                new IObserver<List<GroupMember>>() {
                    @Override
                    public void onNext(List<GroupMember> members) {
                        events.add("next");
                    }

                    @Override
                    public void onError(CallException e) {
                        events.add("error " + e.errCode + ":" + e.errMsg);
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });
        return events;
    }

    @Test
    public void withoutAGroupServiceTheCallFails() {
        assertEquals(Collections.singletonList("error -1:service null "), call(JSON.parseObject(PARAMS)));
    }

    @Test
    public void aGroupThatIsNotFoundEndsTheCall() {
        GlobalContainer.getInstance().register(IGroupService.class, "acc1", "im_cc",
                (IGroupService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IGroupService.class}, (p, m, a) -> {
                    if ("queryGroup".equals(m.getName())) {
                        // The callback is taken as the last argument, so the proxy does not depend
                        // on how many arguments queryGroup takes.
                        DataCallback<Object> callback = (DataCallback<Object>) a[a.length - 1];
                        // An empty result followed by completion, both delivered synchronously, is
                        // how this service reports that the group was not found.
                        callback.onData(Collections.emptyList());
                        callback.onComplete();
                    }
                    return null;
                }));

        // Unlike "service null ", this message has no trailing space, and no completion follows
        // the error.
        assertEquals(Collections.singletonList("error -1:group not found"), call(JSON.parseObject(PARAMS)));
    }
}
