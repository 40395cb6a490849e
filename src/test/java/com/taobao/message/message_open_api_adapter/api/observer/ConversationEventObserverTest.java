/*
 * Builds a ConversationEventObserver for the arrive key around an observer that stores each event.
 * It then calls two of its conversation callbacks directly, with no Robolectric and no SDK.
 */
package com.taobao.message.message_open_api_adapter.api.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A conversation subscription hands on the changed conversations under the subscribed event name only. */
public class ConversationEventObserverTest {

    @Test
    public void onlyTheSubscribedEventIsHandedOnWithItsList() {
        List<SubscribeEvent<List>> events = new ArrayList<>();
        ConversationEventObserver<List> observer = new ConversationEventObserver<>("event.data.conversation.arrive",
                new IObserver<SubscribeEvent<List>>() {
                    @Override
                    public void onNext(SubscribeEvent<List> event) {
                        events.add(event);
                    }

                    @Override
                    public void onError(CallException e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // One default-constructed Conversation, enough to make the list non-empty.
        List<Conversation> created = Collections.singletonList(new Conversation());
        observer.onConversationCreate(created);
        // This produces no event; the test does not tell whether the update callback itself or its
        // empty list is the reason.
        observer.onConversationUpdate(Collections.emptyList());

        assertEquals(1, events.size());
        assertEquals("event.data.conversation.arrive", events.get(0).key);
        // assertSame shows the same list instance is handed on, not a copy.
        assertSame(created, events.get(0).data);
    }
}
