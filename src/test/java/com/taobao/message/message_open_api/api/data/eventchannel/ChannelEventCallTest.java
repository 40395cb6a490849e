/*
 * Drives the open API's channel calls through recording observers. SubscribeChannelEventCall ties
 * an observer to a topic, and SendChannelEventCall posts a JSON payload to a topic. The
 * subscriber's onNext gets the topic and data only for matching topics. Further tests check that a
 * send completes its own call, that unsubscribing stops delivery, that a subscribe with an empty
 * topic is rejected and unsubscribing it does nothing, and that a send without data fails.
 */
package com.taobao.message.message_open_api.api.data.eventchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The open API's event channel: a sendEvent reaches the subscribers of its topic until they unsubscribe. */
@RunWith(RobolectricTestRunner.class)
public class ChannelEventCallTest {

    /**
     * Keeps every onNext value and error and counts completions, so tests can assert exact numbers
     * of each.
     */
    private static class Recorder implements IObserver<Object> {
        final List<Object> next = new ArrayList<>();
        final List<CallException> errors = new ArrayList<>();

        @Override public void onNext(Object o) { next.add(o); }
        @Override public void onError(CallException e) { errors.add(e); }
        int completed;

        @Override public void onComplete() { completed++; }
    }

    /**
     * Builds the call parameter. The "data" key is left out entirely when data is null, which is
     * how the no-data case is made.
     */
    private static JSONObject param(String topic, JSONObject data) {
        JSONObject param = new JSONObject();
        param.put("topic", topic);
        if (data != null) {
            param.put("data", data);
        }
        return param;
    }

    @Test
    public void sentEventReachesTopicSubscriberUntilUnsubscribed() {
        Recorder subscriber = new Recorder();
        SubscribeChannelEventCall subscribe = new SubscribeChannelEventCall();
        subscribe.call("dataAPI.channelV2.subscribe", param("t1", null), new HashMap<String, Object>(), subscriber);

        JSONObject data = new JSONObject();
        data.put("k", "v");
        Recorder sender = new Recorder();
        new SendChannelEventCall().call("dataAPI.channelV2.sendEvent", param("t1", data), new HashMap<String, Object>(), sender);
        // A send to "other" must not reach the "t1" subscriber, so its count stays at one.
        new SendChannelEventCall().call("dataAPI.channelV2.sendEvent", param("other", data), new HashMap<String, Object>(), sender);

        assertEquals(1, subscriber.next.size());
        // Each delivered event is a JSONObject carrying both the topic and the sent data object.
        JSONObject event = (JSONObject) subscriber.next.get(0);
        assertEquals("t1", event.get("topic"));
        assertEquals(data, event.get("data"));

        // After unsubscribe, another send to "t1" adds nothing for the subscriber and still
        // reports no error to the sender.
        subscribe.unsubscribe();
        new SendChannelEventCall().call("dataAPI.channelV2.sendEvent", param("t1", data), new HashMap<String, Object>(), sender);
        assertEquals(1, subscriber.next.size());
        assertTrue(sender.errors.isEmpty());
    }

    @Test
    public void sentEventCompletesTheSendCall() {
        JSONObject data = new JSONObject();
        data.put("k", "v");
        Recorder sender = new Recorder();
        // Nobody listens to "nobody", yet the send still completes its own call exactly once.
        new SendChannelEventCall().call("dataAPI.channelV2.sendEvent", param("nobody", data), new HashMap<String, Object>(), sender);
        assertEquals(1, sender.completed);
        assertTrue(sender.errors.isEmpty());
    }

    @Test
    public void unsubscribeAfterARejectedSubscribeDoesNothing() {
        Recorder subscriber = new Recorder();
        SubscribeChannelEventCall subscribe = new SubscribeChannelEventCall();
        // An empty topic makes the subscribe fail with a single error.
        subscribe.call("dataAPI.channelV2.subscribe", param("", null), new HashMap<String, Object>(), subscriber);
        assertEquals(1, subscriber.errors.size());
        // The page goes away and releases its subscriptions, this rejected one included.
        subscribe.unsubscribe();
        // Unsubscribing the rejected subscription must not deliver a completion to its observer.
        assertEquals(0, subscriber.completed);
    }

    @Test
    public void sendWithoutDataIsRejected() {
        Recorder sender = new Recorder();
        // The topic is present but there is no "data" key, which yields exactly one error.
        new SendChannelEventCall().call("dataAPI.channelV2.sendEvent", param("t1", null), new HashMap<String, Object>(), sender);
        assertEquals(1, sender.errors.size());
    }
}
