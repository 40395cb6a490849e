/*
 * Pairs one matched message with its conversation for goods search. MessageMergeProfileHelper
 * skips entries whose conversation is null and wraps the message in a one-element list.
 */
package com.taobao.message.search.engine.module;

import java.io.Serializable;

public class GoodsSearchModelWap implements Serializable {

    private ConversationViewMapFts conversationViewMapFts;

    private MessageFts messageFts;

    public ConversationViewMapFts getConversationViewMapFts() {
        return conversationViewMapFts;
    }

    public void setConversationViewMapFts(ConversationViewMapFts conversationViewMapFts) {
        this.conversationViewMapFts = conversationViewMapFts;
    }

    public MessageFts getMessageFts() {
        return messageFts;
    }

    public void setMessageFts(MessageFts messageFts) {
        this.messageFts = messageFts;
    }
}
