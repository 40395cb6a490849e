/*
 * Wraps one recording ConversationService.EventListener in a ConvWrapperEventListener and posts
 * Event objects to it through onEvent. Each callback appends a tag to calls, and the update and
 * delete callbacks also keep the lists they receive, so a test can check which callbacks ran and
 * what they got. Update and delete events carry plain Conversation lists, which must reach the
 * listener as NtfConversationUpdate and NtfConversationDelete notices. Input status events carry
 * the conversation code as data and the status in arg1.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.constant.ConversationConstant;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Conversation events posted on a channel reach the conversation listeners as notices. */
public class ConvWrapperEventListenerTest {

    /**
     * Records each callback in order; the input callback also records code and status.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The last list passed to onConversationUpdate, read only after an update event.
     */
    private List<NtfConversationUpdate> updates;
    private List<NtfConversationDelete> deletes;

    private final ConversationService.EventListener listener = new ConversationService.EventListener() {
        @Override
        public void onConversationCreate(List<Conversation> data) {
            calls.add("create");
        }

        @Override
        public void onConversationDelete(List<NtfConversationDelete> data) {
            calls.add("delete");
            deletes = data;
        }

        @Override
        public void onConversationRefreshed(List<Conversation> data) {
            calls.add("refresh");
        }

        @Override
        public void onConversationUpdate(List<NtfConversationUpdate> data) {
            calls.add("update");
            updates = data;
        }

        @Override
        public void onDeleteAllConversation() {
            calls.add("deleteAll");
        }

        @Override
        public void onMarkAllConversationReaded() {
            calls.add("readAll");
        }

        @Override
        public void onPeerInputStatusChg(String conversationCode, int status) {
            calls.add("input " + conversationCode + " " + status);
        }
    };

    /**
     * JUnit creates a new instance for each test, so calls starts empty every time.
     */
    private final ConvWrapperEventListener wrapper = new ConvWrapperEventListener(Collections.singletonList(listener));

    private static Conversation conversation(String code) {
        Conversation conversation = new Conversation();
        conversation.setConversationCode(code);
        return conversation;
    }

    @Test
    public void updateAndDeleteEventsBecomeNotices() {
        Conversation c1 = conversation("c1");
        // The arguments are the event type, a null second argument and the data list.
        wrapper.onEvent(Event.obtain(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, null, Collections.singletonList(c1)));
        wrapper.onEvent(Event.obtain(ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE, null, Collections.singletonList(conversation("c2"))));

        // One update and one delete event give exactly two callbacks and no others.
        assertEquals(2, calls.size());
        // The notice wraps the very conversation that was posted.
        assertSame(c1, updates.get(0).getConversation());
        // getNow is empty rather than null for a notice built from a plain conversation.
        assertTrue(updates.get(0).getNow().isEmpty());
        // The delete notice carries the conversation code, c2.
        assertEquals("c2", deletes.get(0).getConversationCode());
    }

    @Test
    public void inputStatusCarriesCodeAndStatus() {
        Event<String> event = Event.obtain(ConversationConstant.Event.CONVERSATION_INPUT_STATUS_EVENT_TYPE, null, "c1");
        // arg1 carries the status, while the event data carries the code.
        event.arg1 = 2;
        wrapper.onEvent(event);
        // Only the input callback runs, with code c1 and status 2.
        assertEquals(Collections.singletonList("input c1 2"), calls);
    }

    @Test
    public void eventsWithoutTypeOrWithEmptyListsAreDropped() {
        // A null event, a null type, and empty update and delete lists must each produce no
        // callback and no exception.
        wrapper.onEvent(null);
        wrapper.onEvent(Event.obtain(null, null, Collections.singletonList(conversation("c1"))));
        wrapper.onEvent(Event.obtain(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, null, new ArrayList<Conversation>()));
        wrapper.onEvent(Event.obtain(ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE, null, new ArrayList<Conversation>()));
        assertTrue(calls.isEmpty());
    }
}
