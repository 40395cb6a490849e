/*
 * One conversation hit in message search, with its matched messages and a message count.
 */
package com.taobao.message.search.engine.module;

import java.io.Serializable;
import java.util.List;

public class MessageSearchModelWap implements Serializable {

    private ConversationViewMapFts conversationViewMapFts;

    /**
     * MessageMergeProfileHelper puts this list reference directly into its map as the value for
     * the conversation.
     */
    private List<MessageFts> messageFtsList;

    /**
     * Set independently of messageFtsList; nothing here keeps it equal to the list's size.
     */
    private int messageCount;

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public ConversationViewMapFts getConversationViewMapFts() {
        return conversationViewMapFts;
    }

    public void setConversationViewMapFts(ConversationViewMapFts conversationViewMapFts) {
        this.conversationViewMapFts = conversationViewMapFts;
    }

    public List<MessageFts> getMessageFtsList() {
        return messageFtsList;
    }

    public void setMessageFtsList(List<MessageFts> messageFtsList) {
        this.messageFtsList = messageFtsList;
    }
}
