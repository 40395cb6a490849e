/*
 * Gives every ConversationService.EventListener callback an empty body, so a subclass overrides
 * only the conversation events it cares about and the rest are silently ignored.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.List;

/**
 * Abstract though it declares no abstract method: it cannot be instantiated directly, yet a
 * subclass compiles without overriding anything.
 */
public abstract class AbstractConversationEventListener implements ConversationService.EventListener {
    @Override
    public void onConversationCreate(List<Conversation> conversations) {

    }

    @Override
    public void onConversationDelete(List<NtfConversationDelete> deletes) {

    }

    @Override
    public void onConversationRefreshed(List<Conversation> conversations) {

    }

    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> updates) {

    }

    @Override
    public void onDeleteAllConversation() {

    }

    @Override
    public void onMarkAllConversationReaded() {

    }

    /**
     * Does nothing with the ccode or status unless a subclass overrides it.
     */
    @Override
    public void onPeerInputStatusChg(String ccode, int status) {

    }
}
