/*
 * Wires the assistant MTOP message receiver into a live message manager that has a recording
 * dispatcher, subscribes to topic room with biz code 7, then hands the receiver parsed responses
 * directly. A page with one payload reaches the dispatcher as a message carrying its id, its type
 * and the subscription's biz code. An empty page reaches onError with code 11003. After
 * unsubscribing, the same response reaches neither list.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_common.message_sdk.LiveMessageManager;
import com.taobao.tblive_common.message_sdk.core.base.MessageSubscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The one-by-one panel's pulled user events reach the room's dispatchers while the manager runs. */
@RunWith(RobolectricTestRunner.class)
public class AssistantMTOPMessageReceiverTest {

    @Test
    public void pulledEventsReachTheRoomOnlyWhileSubscribed() {
        final List<TLiveMsg> got = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        LiveMessageManager manager = new LiveMessageManager("device", null);
        manager.registerDispatcher(new ITLiveMsgDispatcher() {
            @Override
            public void onDispatch(TLiveMsg msg) {
                got.add(msg);
            }

            @Override
            public void onError(int errorCode, Object error) {
                errors.add(errorCode);
            }
        });
        AssistantMTOPMessageReceiver receiver = new AssistantMTOPMessageReceiver();
        manager.addMessageReceive(receiver);
        MessageSubscribe subscribe = new MessageSubscribe();
        // The payload carries no biz code, so the 7 checked below comes from this subscription.
        subscribe.bizCode = 7;
        subscribe.topic = "room";
        manager.subscribe(subscribe);

        TBResponse response = new TBResponse();
        response.data = JSON.parseObject("{\"payloads\":[{\"msgId\":\"m1\",\"subType\":10010,"
            + "\"topic\":\"room\",\"pushTime\":5,\"data\":\"{}\"}]}");
        // onSuccess is called directly, with no network involved, and delivery is synchronous: the
        // checks follow at once.
        receiver.onSuccess(response);
        assertEquals(1, got.size());
        assertEquals("m1", got.get(0).messageId);
        assertEquals(7, got.get(0).bizCode);
        assertEquals(10010, got.get(0).type);

        // An empty page is passed on as error 11003.
        TBResponse empty = new TBResponse();
        empty.data = JSON.parseObject("{\"payloads\":[]}");
        receiver.onSuccess(empty);
        assertEquals(Integer.valueOf(11003), errors.get(0));

        manager.unSubscribe(subscribe);
        // Both counts keep their earlier values, one message and one error, so nothing passes
        // through once the subscription is gone.
        receiver.onSuccess(response);
        assertEquals(1, got.size());
        assertEquals(1, errors.size());
    }
}
