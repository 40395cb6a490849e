/*
 * Translates internal event-bus events about conversations into calls on a list of
 * ConversationService.EventListener instances. onEvent picks a branch by event type. Update and
 * delete events are wrapped into one notification object per conversation, arrivals pass the
 * conversation list straight through, and input-status events pass a code and a status. Events
 * with a null or empty type, or any other type, are ignored, and a null listener list turns every
 * branch into a no-op.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import android.text.TextUtils;

import com.taobao.message.kit.constant.ConversationConstant;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConvWrapperEventListener implements EventListener {
    /**
     * The list is held by the reference the constructor was given, so listeners added to or
     * removed from it later are reached on the next event.
     */
    private List<ConversationService.EventListener> eventListenerList;

    public ConvWrapperEventListener(List<ConversationService.EventListener> eventListenerList){
        this.eventListenerList = eventListenerList;
    }
    @Override
    public void onEvent(Event<?> event) {
        if(event == null || TextUtils.isEmpty(event.type)) {
            return;
        }
        if(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE.equals(event.type)){
            // The content is cast without a check; an update event is expected to carry a List of
            // Conversation, and a null or empty list notifies nobody.
            List<Conversation> conversationList = (List<Conversation>)event.content;
            if(!CollectionUtil.isEmpty(conversationList)){
                List<NtfConversationUpdate> ntfConversationUpdateList = new ArrayList<>();
                for(Conversation conversation : conversationList){
                    NtfConversationUpdate ntfConversationUpdate = new NtfConversationUpdate();
                    ntfConversationUpdate.setConversation(conversation);
                    // The now and old maps are left empty, so listeners receive the updated
                    // conversation with no record of which fields changed.
                    ntfConversationUpdate.setNow(new HashMap<String, Object>());
                    ntfConversationUpdate.setOld(new HashMap<String, Object>());
                    ntfConversationUpdateList.add(ntfConversationUpdate);
                }
                if(eventListenerList != null) {
                    for (ConversationService.EventListener eventListener : eventListenerList) {
                        eventListener.onConversationUpdate(ntfConversationUpdateList);
                    }
                }
            }
        }else if(ConversationConstant.Event.CONVERSATION_ARRIVE_EVENT_TYPE.equals(event.type)){
            List<Conversation> conversationList = (List<Conversation>)event.content;
            if(eventListenerList != null) {
                for (ConversationService.EventListener eventListener : eventListenerList) {
                    // There is no emptiness check in this branch, so listeners are called even
                    // with a null or empty list.
                    eventListener.onConversationCreate(conversationList);
                }
            }
        }else if(ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE.equals(event.type)){
            List<Conversation> conversationList = (List<Conversation>)event.content;
            if(eventListenerList != null && !CollectionUtil.isEmpty(conversationList)) {
                List<NtfConversationDelete> ntfConversationDeleteList = new ArrayList<>();
                for(Conversation conversation : conversationList){
                    NtfConversationDelete ntfConversationDelete = new NtfConversationDelete();
                    // Each delete notification carries only the conversation code; the rest of the
                    // Conversation is not passed on.
                    ntfConversationDelete.setConversationCode(conversation.getConversationCode());
                    ntfConversationDeleteList.add(ntfConversationDelete);
                }
                for (ConversationService.EventListener eventListener : eventListenerList) {

                    eventListener.onConversationDelete(ntfConversationDeleteList);
                }
            }
        }else if(ConversationConstant.Event.CONVERSATION_INPUT_STATUS_EVENT_TYPE.equals(event.type)){
            String conversationCode = (String) event.content;
            // arg1 must be a non-null Integer; a null would throw on unboxing before any listener
            // is called.
            int status = (Integer) event.arg1;
            if(eventListenerList != null) {
                for (ConversationService.EventListener eventListener : eventListenerList) {
                    eventListener.onPeerInputStatusChg(conversationCode, status);
                }
            }
        }
    }
}
