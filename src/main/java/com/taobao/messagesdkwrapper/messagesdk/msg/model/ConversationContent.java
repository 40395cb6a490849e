/*
 * A serializable bean that Conversation holds as its content, with only getters and setters and no
 * checks; fields left unset stay null or zero.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * What a conversation shows: its name, unread count, last message, draft and read position.
 */
@Keep
public class ConversationContent implements Serializable {
    /**
     * Null until set, so callers need a null check before using it.
     */
    private String conversationName;
    private int unReadNumber;
    /**
     * Holds a MessageSummary, not a full Message.
     */
    private MessageSummary lastMessageSummary;
    private String draft;
    private long readOffsetTime;

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    public MessageSummary getLastMessageSummary() {
        return lastMessageSummary;
    }

    public void setLastMessageSummary(MessageSummary lastMessageSummary) {
        this.lastMessageSummary = lastMessageSummary;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public long getReadOffsetTime() {
        return readOffsetTime;
    }

    public void setReadOffsetTime(long readOffsetTime) {
        this.readOffsetTime = readOffsetTime;
    }
}
