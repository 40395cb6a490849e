/*
 * Holds a single field, the deleted conversation's code, which stays null until
 * setConversationCode is called.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Notice that a conversation was deleted.
 */
@Keep
public class NtfConversationDelete implements Serializable {

    private String conversationCode;

    public NtfConversationDelete() {
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

}
