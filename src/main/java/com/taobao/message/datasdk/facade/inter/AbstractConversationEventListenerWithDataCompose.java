/*
 * Same empty-callback base as AbstractConversationEventListener, but typed as
 * ConversationEventListenerWithDataCompose, so a subclass fits wherever that interface is expected
 * while overriding only the events it needs.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.List;

/**
 * Each override below has an empty body, so any event a subclass leaves alone is dropped.
 */
public abstract class AbstractConversationEventListenerWithDataCompose implements ConversationEventListenerWithDataCompose {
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

    @Override
    public void onPeerInputStatusChg(String ccode, int status) {

    }
}
