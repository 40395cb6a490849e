/*
 * Turns internal message events into calls on the message-service listeners handed to the
 * constructor. onEvent picks a branch from event.type and builds the payload that branch needs.
 * Update events wrap each Message in an NtfMessageUpdate. Arrive events go either to onMessageSend
 * or to onMessageArrive, depending on event.name. Upload-progress and delete-by-conversation
 * events are converted through FacadeMessageConvert and FacadeConversationConvert, and delete
 * events become NtfMessageStatusUpdate records. Events that are null, have an empty type or match
 * no branch are ignored.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.convert.FacadeConversationConvert;
import com.taobao.message.datasdk.facade.convert.FacadeMessageConvert;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.ArrayList;
import java.util.List;

public class MsgWrapperEventListener implements EventListener {
    /**
     * Stored by reference, not copied, so later changes the caller makes to the list show up here;
     * it must be non-null whenever an event arrives, since every branch reads its size.
     */
    private List<MessageService.EventListener> eventListeners;

    public MsgWrapperEventListener(List<MessageService.EventListener> eventListeners){
        this.eventListeners = eventListeners;
    }

    @Override
    public void onEvent(Event<?> event) {
        // Events without a type cannot be routed, so they are dropped before any type comparison.
        if(event == null || TextUtils.isEmpty(event.type)){
            return;
        }
        if(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE.equals(event.type)){

            // The cast is unchecked: a content object that is not a list of Message only fails
            // once the loop reads an element as Message.
            List<Message> messageList = (List<Message>)event.content;
            if(messageList == null || messageList.size() == 0){
                return;
            }

            // One fresh wrapper per message, in input order; for example, three messages yield a
            // list of three NtfMessageUpdate objects.
            List<NtfMessageUpdate> ntfMessageUpdates = new ArrayList<>();
            for(Message message : messageList){
                NtfMessageUpdate ntfMessageUpdate = new NtfMessageUpdate();
                ntfMessageUpdate.setMessage(message);
                ntfMessageUpdates.add(ntfMessageUpdate);
            }

            if(!CollectionUtil.isEmpty(messageList)){
                // With exactly one listener it is called directly; otherwise each listener is
                // called in list order with the same list instance, and an empty listener list
                // means no call at all.
                if(eventListeners.size() == 1){
                    eventListeners.get(0).onMessageUpdate(ntfMessageUpdates);
                }else{
                    for(MessageService.EventListener eventListener : eventListeners){
                        eventListener.onMessageUpdate(ntfMessageUpdates);
                    }
                }
            }
        } else if(MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE.equals(event.type)){
            List<Message> messageList = (List<Message>)event.content;
            if(!CollectionUtil.isEmpty(messageList)){
                // An event name of "1" sends these messages to onMessageSend as progress entries
                // with value 0 instead of to onMessageArrive.
                if (TextUtils.equals(event.name, "1")) {
                    List<SendMessageProgress> sendMessageProgresses = new ArrayList<>();
                    for (Message message : messageList) {
                        SendMessageProgress sendMessageProgress = new SendMessageProgress();
                        sendMessageProgress.setProgress(0);
                        sendMessageProgress.setMessage(message);
                        sendMessageProgresses.add(sendMessageProgress);
                    }
                    if (eventListeners.size() == 1) {
                        eventListeners.get(0).onMessageSend(sendMessageProgresses);
                    } else {
                        for (MessageService.EventListener eventListener : eventListeners) {
                            eventListener.onMessageSend(sendMessageProgresses);
                        }
                    }
                } else {
                    // The list from the event is passed on as is, without wrapping or copying.
                    if (eventListeners.size() == 1) {
                        eventListeners.get(0).onMessageArrive(messageList);
                    } else {
                        for (MessageService.EventListener eventListener : eventListeners) {
                            eventListener.onMessageArrive(messageList);
                        }
                    }
                }
            }
        } else if(MessageConstant.Event.MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE.equals(event.type)){
            // The message comes from arg1 and the progress from arg3; unlike the other branches,
            // no empty check runs before dispatch.
            if(eventListeners.size() == 1){
                eventListeners.get(0).onMessageSend(FacadeMessageConvert.convertSendMessageProgress(
                        (Message)event.arg1, (int)event.arg3));
            }else{
                // The conversion runs again for each listener, so every listener gets its own
                // progress object.
                for(MessageService.EventListener eventListener : eventListeners){
                    eventListener.onMessageSend(FacadeMessageConvert.convertSendMessageProgress(
                            (Message)event.arg1, (int)event.arg3));
                }
            }
        } else if(MessageConstant.Event.MESSAGE_DELETE_EVENT_TYPE.equals(event.type)){
            List<Message> messageList = (List<Message>)event.content;
            if(!CollectionUtil.isEmpty(messageList)){
                // Only the conversation code, message code and status are copied into each record;
                // other message fields are not forwarded.
                List<NtfMessageStatusUpdate> ntfMessageStatusUpdateList =
                        new ArrayList<NtfMessageStatusUpdate>();
                for(Message message : messageList){
                    NtfMessageStatusUpdate ntfMessageStatusUpdate = new NtfMessageStatusUpdate();
                    ntfMessageStatusUpdate.setConversationCode(message.getConversationCode());
                    ntfMessageStatusUpdate.setCode(message.getCode());
                    ntfMessageStatusUpdate.setStatus(message.getStatus());
                    ntfMessageStatusUpdateList.add(ntfMessageStatusUpdate);
                }
                if(eventListeners.size() == 1){
                    eventListeners.get(0).onMessageDelete(ntfMessageStatusUpdateList);
                }else{
                    for(MessageService.EventListener eventListener : eventListeners){
                        eventListener.onMessageDelete(ntfMessageStatusUpdateList);
                    }
                }
            }
        } else if(MessageConstant.Event.MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE.equals(event.type)){
            // This raw list is handed whole to FacadeConversationConvert, which runs once per
            // listener.
            List conversationList = (List)event.content;
            if(!CollectionUtil.isEmpty(conversationList)){
                if(eventListeners.size() == 1){
                    eventListeners.get(0).onMessageDeleteByConversation(
                            FacadeConversationConvert.convertConversationDeleteAllEvent(conversationList));
                }else{
                    for(MessageService.EventListener eventListener : eventListeners){
                        eventListener.onMessageDeleteByConversation(
                                FacadeConversationConvert.convertConversationDeleteAllEvent(conversationList));
                    }
                }
            }
        }
    }
}
