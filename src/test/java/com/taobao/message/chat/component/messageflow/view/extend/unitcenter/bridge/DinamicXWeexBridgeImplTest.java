/*
 * Drives DinamicXWeexBridgeImpl through a stub card component that records the bubble event the
 * bridge dispatches. A click goes to the card; the test then either answers it through
 * WeexCallNativeCenter with the same uniqueKey, or lets the main looper run ten seconds with no
 * answer. Each callback call is recorded as one string, so the final assertion checks both how
 * many answers arrived and which flags they carried.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge;

import static org.junit.Assert.assertEquals;

import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.unit.center.model.WeexCallNativeCenter;
import com.taobao.unit.center.model.WeexCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A card event goes to the weex page as a bubble event; the page's reply comes back through the center. */
@RunWith(RobolectricTestRunner.class)
public class DinamicXWeexBridgeImplTest {

    /**
     * Stub component: dispatch keeps the last event instead of forwarding it, so the test can read
     * the event name and payload the bridge produced.
     */
    static class Card extends AbsComponent<Object> {
        BubbleEvent<?> sent;

        @Override
        public boolean dispatch(BubbleEvent<?> event) {
            sent = event;
            // Returning true reports the event as handled by the card.
            return true;
        }

        @NonNull
        @Override
        public String getName() {
            return "card";
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public View getUIView() {
            return null;
        }
    }

    /**
     * One entry per onData call, in arrival order.
     */
    private final List<String> answers = new ArrayList<>();
    private final WeexCallback callback = new WeexCallback() {
        @Override
        public void onData(JSONObject data, boolean isEventHandled, boolean isTimeout) {
            // Each answer is encoded as three words: whether the uniqueKey starts with the prefix
            // built from message id m1, then isEventHandled, then isTimeout. For example, a
            // handled reply that did not time out gives "true true false".
            answers.add(data.getString("uniqueKey").startsWith("m1_on_click_event_") + " " + isEventHandled + " " + isTimeout);
        }
    };

    @Test
    public void weexReplyThroughCenterAnswersTheClick() {
        Card card = new Card();
        DinamicXWeexBridgeImpl bridge = new DinamicXWeexBridgeImpl(card);
        // The template name "order" is what the expected event name ends with, and "m1" is the
        // message id that prefixes the uniqueKey.
        bridge.onClick(new JSONObject(), JSON.parseObject("{\"template\":{\"name\":\"order\"}}"), "m1", callback);
        JSONObject sent = (JSONObject) card.sent.object;
        assertEquals("dinamicx_card_call_weex_event_order", card.sent.name);

        JSONObject reply = new JSONObject();
        // Copying the uniqueKey out of the dispatched payload is what pairs this reply with the
        // click.
        reply.put("uniqueKey", sent.getString("uniqueKey"));
        reply.put("isEventHandled", true);
        WeexCallNativeCenter.weexCallNative(reply);
        // Ten seconds of looper time also lets any pending timeout run. The single expected entry
        // shows that only the reply was delivered.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Destroyed only after idling, so nothing the bridge posted is still pending when it is
        // torn down.
        bridge.onDestroyed();

        assertEquals("[true true false]", answers.toString());
    }

    @Test
    public void noReplyTimesOutOnce() {
        Card card = new Card();
        DinamicXWeexBridgeImpl bridge = new DinamicXWeexBridgeImpl(card);
        // With no template argument, the click still produces a uniqueKey with the m1 prefix.
        bridge.onClick(new JSONObject(), null, "m1", callback);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        bridge.onDestroyed();

        // Exactly one answer: not handled, and timed out.
        assertEquals("[true false true]", answers.toString());
    }
}
