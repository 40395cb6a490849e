/*
 * Forwards message update, delete and arrive events from a message service to an IObserver, for
 * one event name set in the constructor. subscribe stores the service and registers this instance
 * as its listener. Each of those three callbacks wraps its list in a SubscribeEvent and passes it
 * on only when the stored name equals the event name it handles. Every other callback of the
 * listener interface has an empty body, so messages that are sent or revoked, read-status changes
 * and deletions by conversation or tag never reach the observer. unsubscribe detaches from the
 * stored service and then completes the observer.
 */
package com.taobao.message.message_open_api_adapter.api.observer;

import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.service.IMessageService;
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

/**
 * 消息监听observer
 */
public class MessageEventObserver<R> implements MessageEventListenerWithDataCompose {

    /**
     * A null observer skips every onNext and the onComplete in unsubscribe.
     */
    private IObserver<SubscribeEvent<R>> mObserver;
    /**
     * Selects which single message event this instance forwards; any other name matched by none of
     * the callbacks makes the instance forward nothing.
     */
    private String eventType;
    /**
     * Set only by subscribe and used by unsubscribe to remove this listener.
     */
    private IMessageService serviceFacade;

    public MessageEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> messageList) {
        if (mObserver !=null && "event.data.message.update".equals(eventType)) {
            // Each list element type differs (NtfMessageUpdate here, NtfMessageStatusUpdate for
            // delete, Message for arrive), so R must be the list type of the subscribed event;
            // the cast is unchecked.
            mObserver.onNext(SubscribeEvent.obtain("event.data.message.update", (R) messageList));
        }
    }

    /**
     * The delete event carries status-update entries, the same element type as the revoke callback
     * that forwards nothing.
     */
    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> messageList) {
        if (mObserver !=null && "event.data.message.delete".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.message.delete", (R) messageList));
        }
    }

    @Override
    public void onMessageArrive(List<Message> message) {
        // New messages arrive as a list of Message, so a subscriber to the arrive name must use
        // that list as R.
        if (mObserver !=null && "event.data.message.arrive".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.message.arrive", (R) message));
        }
    }

    /**
     * Deletions by conversation produce no event, even for an instance built for the delete name.
     */
    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> ntfDeleteConversationMessages) {

    }

    @Override
    public void onMessageSend(List<SendMessageProgress> messageList) {

    }

    /**
     * Revocations are not forwarded, whatever event type the instance holds.
     */
    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> messageList) {

    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> messageList) {

    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> tagInfos) {

    }

    /**
     * A null service is stored without registration, so no message callbacks will arrive.
     */
    public void subscribe(IMessageService serviceFacade) {
        this.serviceFacade = serviceFacade;
        if (this.serviceFacade != null) {
            this.serviceFacade.addEventListener(this);
        }
    }

    /**
     * Removal runs before completion, so the listener is detached before the observer sees the
     * end.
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
