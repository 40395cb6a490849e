/*
 * Registers a data SDK facade for u1/im in GlobalContainer, built from two dynamic proxies. The
 * facade hands out the profile proxy from getProfileService and returns null for everything else.
 * The profile proxy records the size of each listProfile request, then answers an empty list and
 * completion. Two calls share one observer: one with two params, one with none.
 */
package com.taobao.message.message_open_api_adapter.api.data.profile;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The open API's profile list: the params go to the profile service in one request; an empty list never reaches it. */
@RunWith(RobolectricTestRunner.class)
public class GetProfileListCallTest {

    @Test
    @SuppressWarnings("unchecked")
    public void paramsReachTheProfileServiceAndEmptyListsFail() {
        // One entry per listProfile call, holding how many ProfileParam items it received.
        List<Integer> asked = new ArrayList<>();
        IProfileServiceFacade profiles = (IProfileServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IProfileServiceFacade.class}, (p, m, a) -> {
                    if (m.getName().equals("listProfile")) {
                        // a[0] is taken as the params list and a[2] as the callback, the argument
                        // positions this proxy assumes for listProfile.
                        asked.add(((List<ProfileParam>) a[0]).size());
                        ((DataCallback<Object>) a[2]).onData(Collections.emptyList());
                        ((DataCallback<Object>) a[2]).onComplete();
                    }
                    return null;
                });
        IDataSDKServiceFacade sdk = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class}, (p, m, a) -> m.getName().equals("getProfileService") ? profiles : null);
        // Registered under the same identifier and dataSource that the call params carry, so the
        // call finds this facade.
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "u1", "im", sdk);
        List<String> got = new ArrayList<>();
        // A raw type lets one observer be passed to the call whatever its type argument.
        IObserver observer = new IObserver<Object>() {
            @Override
            public void onNext(Object o) {
                got.add("next " + o);
            }

            @Override
            public void onError(CallException e) {
                got.add("error " + e.errCode);
            }

            @Override
            public void onComplete() {
                got.add("complete");
            }
        };

        // The two empty objects in profileParams become one request of two ProfileParam items,
        // recorded as 2.
        new GetProfileListCall().call("api", JSONObject.parseObject("{\"identifier\":\"u1\",\"dataSource\":\"im\",\"profileParams\":[{},{}]}"), new HashMap<>(), observer);
        // The empty list is expected to fail before reaching the service, so asked gets no second
        // entry.
        new GetProfileListCall().call("api", JSONObject.parseObject("{\"identifier\":\"u1\",\"dataSource\":\"im\",\"profileParams\":[]}"), new HashMap<>(), observer);

        assertEquals(Collections.singletonList(2), asked);
        // "next []" is the proxy's empty list, then complete, both from the first call; the second
        // call gives only "error -1".
        assertEquals("[next [], complete, error -1]", got.toString());
    }
}
