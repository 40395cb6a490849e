/*
 * Forwards conversation events from a conversation service facade to an IObserver, for one event
 * type chosen at construction. The constructor fixes the event name and the target observer.
 * subscribe stores the facade and registers this instance as its listener. Each callback wraps its
 * list in a SubscribeEvent and passes it on only when the stored name equals the name that
 * callback handles. unsubscribe detaches the listener and then completes the observer, so it
 * should come after subscribe.
 */
package com.taobao.message.message_open_api_adapter.api.observer;

import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.List;

/**
 * 会话监听observer
 */
public class ConversationEventObserver<R> extends AbstractConversationEventListenerWithDataCompose {
    /**
     * The target of every forwarded event; a null observer turns every callback and unsubscribe
     * into a no-op.
     */
    private IObserver<SubscribeEvent<R>> mObserver;
    /**
     * Compared with each callback's fixed name, so an instance forwards at most one of the three
     * conversation events.
     */
    private String eventType;
    /**
     * Null until subscribe runs; unsubscribe before that only completes the observer.
     */
    private IConversationServiceFacade serviceFacade;

    public ConversationEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    @Override
    public void onConversationCreate(List<Conversation> conversation) {
        // Any other stored event type ignores creations, for example an instance built for the
        // delete event drops this list.
        if (mObserver != null && "event.data.conversation.arrive".equals(eventType)) {
            // The cast is unchecked, so R must be the list type or the consumer fails later with a
            // ClassCastException when it reads the data.
            mObserver.onNext(SubscribeEvent.obtain("event.data.conversation.arrive", (R) conversation));
        }
    }

    @Override
    public void onConversationDelete(List<NtfConversationDelete> conversationList) {
        if (mObserver != null && "event.data.conversation.delete".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.conversation.delete", (R) conversationList));
        }
    }

    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> conversationList) {
        if (mObserver != null && "event.data.conversation.update".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.conversation.update", (R) conversationList));
        }
    }

    public void subscribe(IConversationServiceFacade serviceFacade) {
        this.serviceFacade = serviceFacade;
        // A null facade is stored but never registered, so no callbacks will arrive.
        if (this.serviceFacade != null) {
            this.serviceFacade.addEventListener(this);
        }
    }

    /**
     * The reference is not cleared, so a second call removes the listener again and calls
     * onComplete again.
     */
    public void unsubscribe() {
        if (this.serviceFacade != null) {
            this.serviceFacade.removeEventListener(this);
        }
        if (mObserver != null) {
            mObserver.onComplete();
        }
    }
}
