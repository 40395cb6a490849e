/*
 * Drives OfficialNotifyCardResProcessor.dealMessageRes over three notify cards whose logo paths do
 * not exist, and checks its completion callback. Two of the cards share one path, so only two
 * distinct logos are involved. The callback has to fire exactly once and receive the same list,
 * after both loads have failed.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The notify cards' logos are preloaded once each, and the messages are handed on when the last load ends, failed or not. */
@RunWith(RobolectricTestRunner.class)
public class OfficialNotifyCardResProcessorTest {

    /**
     * Builds a message of type 21012 whose original data holds only the given logo path.
     */
    private static Message card(String logo) {
        Message message = new Message();
        message.setMsgType(21012);
        Map<String, Object> data = new HashMap<>();
        data.put("logo", logo);
        message.setOriginalData(data);
        return message;
    }

    @Test
    public void handsTheMessagesOnOnceAllLogosEnded() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        List<Message> messages = new ArrayList<>(Arrays.asList(card("/no/such/a.png"), card("/no/such/a.png"), card("/no/such/b.png")));
        AtomicInteger calls = new AtomicInteger();
        List<List<Message>> handed = new ArrayList<>();
        new OfficialNotifyCardResProcessor().dealMessageRes(new HashMap<>(), new Conversation(), messages,
                (extra, conversation, list) -> {
                    calls.incrementAndGet();
                    handed.add(list);
                });
        // Polls at most 200 times, 10 ms apart (about two seconds), idling the main looper each
        // round so work posted to it can run; it stops as soon as the callback has fired.
        for (int i = 0; i < 200 && calls.get() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further wait and idle give a second, late callback a chance to arrive, so the count
        // check below would catch it.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.get());
        // The handed list equals the original one, in the same order.
        assertEquals(messages, handed.get(0));
    }
}
