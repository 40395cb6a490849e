/*
 * Adapts conversation-service notifications into a SubscribeEvent stream for a single event type
 * fixed at construction. Of the create, delete and update callbacks, only the one matching
 * eventType forwards its list, wrapped with SubscribeEvent.obtain; the others drop theirs.
 * subscribe registers this listener on a facade and keeps it. unsubscribe removes the listener
 * from that facade and then completes the observer, so it must follow subscribe on the same
 * instance.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.List;

public class ConversationEventObserver<R> extends AbstractConversationEventListenerWithDataCompose {

    /**
     * Selects which single callback forwards events, e.g. "event.data.conversation.delete" makes
     * only onConversationDelete emit.
     */
    private String eventType;

    private IObserver<SubscribeEvent<R>> mObserver;

    /**
     * Null until subscribe; kept so unsubscribe removes the same registration.
     */
    private IConversationServiceFacade serviceFacade;

    public ConversationEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    @Override
    public void onConversationCreate(List<Conversation> list) {
        if (mObserver != null) {
            // With any other eventType, created conversations are dropped, even while this
            // listener is registered.
            if ("event.data.conversation.arrive".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.conversation.arrive", list));
            }
        }
    }

    @Override
    public void onConversationDelete(List<NtfConversationDelete> list) {
        if (mObserver != null) {
            if ("event.data.conversation.delete".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.conversation.delete", list));
            }
        }
    }


    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> list) {
        if (mObserver != null) {
            if ("event.data.conversation.update".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.conversation.update", list));
            }
        }
    }

    /**
     * A null facade registers nothing and clears any earlier facade, so a later unsubscribe only
     * completes the observer.
     */
    public void subscribe(IConversationServiceFacade serviceFacade) {
        this.serviceFacade = serviceFacade;
        if (this.serviceFacade != null) {
            this.serviceFacade.addEventListener(this);
        }
    }

    /**
     * The observer is completed even if subscribe was never called, and each call invokes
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
