/*
 * Holds a single field, the code of the conversation whose messages were all deleted, which stays
 * null until setConversationCode is called.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Notice that all messages of a conversation were deleted.
 */
@Keep
public class NtfDeleteConversationMessage implements Serializable {

    private String conversationCode;

    public NtfDeleteConversationMessage() {
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

}
