/*
 * Turns message-service notifications into a SubscribeEvent stream for one event type set at
 * construction. Only update, arrive and delete forward their lists, each gated on eventType
 * matching its own type string. Send progress, revoke, read status, delete-by-conversation and
 * delete-by-tag callbacks are ignored. subscribe registers on a facade and keeps it; unsubscribe
 * removes the registration and completes the observer.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.List;

public class MessageEventObserver<R> implements MessageEventListenerWithDataCompose {

    /**
     * Gates which of the three forwarding callbacks emits, e.g. "event.data.message.arrive" passes
     * new messages and drops updates and deletions.
     */
    private String eventType;

    private IObserver<SubscribeEvent<R>> mObserver;

    /**
     * Held from subscribe so unsubscribe can remove this exact listener.
     */
    private IMessageServiceFacade serviceFacade;

    public MessageEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) {
        if (mObserver != null) {
            if ("event.data.message.update".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.message.update", list));
            }
        }
    }

    @Override
    public void onMessageArrive(List<Message> list) {
        if (mObserver != null) {
            if ("event.data.message.arrive".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.message.arrive", list));
            }
        }
    }

    @Override
    public void onMessageSend(List<SendMessageProgress> list) {

    }


    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {
        if (mObserver != null) {
            if  ("event.data.message.delete".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.message.delete", list));
            }
        }
    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {

    }

    @Override
    public void onMessageDeleteByConversation(
            List<NtfDeleteConversationMessage> list) {

    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> list) {

    }

    /**
     * A null facade registers nothing and leaves the stored facade null.
     */
    public void subscribe(IMessageServiceFacade serviceFacade) {
        this.serviceFacade = serviceFacade;
        if (this.serviceFacade != null) {
            this.serviceFacade.addEventListener(this);
        }
    }

    /**
     * Completes the observer even without a prior subscribe; each call completes it again.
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
