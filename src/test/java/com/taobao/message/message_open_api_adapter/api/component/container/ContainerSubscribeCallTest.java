/*
 * Subscribes the container call to the bizNotify key with an empty context map, so no container is
 * present. It then posts events through the AuraEventManager singleton and collects what the
 * observer sees. Order matters: two events are posted while subscribed, unsubscribe runs, and one
 * more is posted afterwards.
 */
package com.taobao.message.message_open_api_adapter.api.component.container;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Outside a container, the container subscribe call hands on the page-independent business notices until unsubscribed. */
@RunWith(RobolectricTestRunner.class)
public class ContainerSubscribeCallTest {

    @Test
    public void withoutAContainerBusinessNoticesArriveUntilUnsubscribed() {
        final List<String> got = new ArrayList<>();
        ContainerSubscribeCall call = new ContainerSubscribeCall();
        JSONObject param = new JSONObject();
        param.put("key", "event.component.container.bizNotify");
        call.call("componentAPI.container.subscribe", param, new HashMap<String, Object>(), new IObserver<SubscribeEvent<Object>>() {
            @Override
            public void onNext(SubscribeEvent<Object> event) {
                got.add(event.key + " " + event.data);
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
        JSONObject notice = new JSONObject();
        notice.put("n", 1);

        // The payload is a plain string rather than a JSONObject, and it is expected to produce
        // nothing.
        AuraEventManager.INSTANCE.postEvent(Event.obtain("any", "", "not a notice"));
        // The JSONObject payload {"n":1} is expected to come out wrapped under a data key, as the
        // last assertion shows.
        AuraEventManager.INSTANCE.postEvent(Event.obtain("any", "", notice));
        // Unsubscribing is expected to emit the completion, which is why "complete" is the second
        // recorded entry.
        call.unsubscribe();
        // Posted after unsubscribe; the size check of 2 proves that neither this event nor the
        // string one was handed on.
        AuraEventManager.INSTANCE.postEvent(Event.obtain("any", "", notice));

        assertEquals(2, got.size());
        assertEquals("complete", got.get(1));
        assertEquals("event.component.container.bizNotify {data={\"n\":1}}", got.get(0));
    }
}
