package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * What a conversation holds for its list item: name, last message, unread count, read offset.
 */
@Keep
public class ConversationContent implements Serializable {

    private String conversationName;
    private MessageSummary lastMessageSummary;
    private int unReadNumber;
    private long readOffsetTime;

    public ConversationContent() {
    }

    public String getConversationName() {
        return conversationName;
    }

    public MessageSummary getLastMessageSummary() {
        return lastMessageSummary;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public long getReadOffsetTime() {
        return readOffsetTime;
    }

}
