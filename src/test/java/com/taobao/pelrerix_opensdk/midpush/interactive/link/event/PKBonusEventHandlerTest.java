/*
 * Checks that PKBonusEventHandler reposts a countdown-finish message as a room event on the shared
 * NotifyCenter. An anonymous observer that subscribes to two room event names records each
 * delivery as "event:pkId". It is registered before the handler runs and unregistered in finally,
 * so the singleton never keeps it for later tests.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.event;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.base.event.notify.NotifyCenter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PKBonusEventHandlerTest {

    @Test
    public void countdownFinishIsRepostedUnderItsRoomEvent() {
        final List<String> got = new ArrayList<>();
        IEventObserver observer = new IEventObserver() {
            @Override
            public String[] observeEvents() {
                return new String[]{"com.taobao.taolive.room.pk_bonus_task_end", "com.taobao.taolive.room.pk_bonus_double_end"};
            }

            @Override
            public void onEvent(String event, Object data) {
                // The cast expects every delivered payload to be a JSONObject; any other type
                // would throw inside onEvent.
                got.add(event + ":" + ((JSONObject) data).getString("pkId"));
            }
        };
        NotifyCenter.getInstance().register(observer);
        try {
            JSONObject payload = new JSONObject();
            payload.put("pkId", "7");
            PKBonusEventHandler handler = new PKBonusEventHandler();
            // Three inputs go in: a known name with a payload, an unknown name with a payload, and
            // a known name with no payload. Only the first may produce a delivery, so a single
            // recorded entry shows the other two are dropped.
            handler.handleEvent(null, new Object[]{"bonusDoubleCountDownFinish", payload}, null);
            handler.handleEvent(null, new Object[]{"other", payload}, null);
            handler.handleEvent(null, new Object[]{"bonusTaskCountDownFinish"}, null);
            assertEquals(1, got.size());
            assertEquals("com.taobao.taolive.room.pk_bonus_double_end:7", got.get(0));
        } finally {
            NotifyCenter.getInstance().unregister(observer);
        }
    }
}
