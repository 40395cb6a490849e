/*
 * Names the message by conversation code and MsgCode and gives its new status as an int. The two
 * references are null until set.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Notice that the status of a message changed (deleted, revoked, ...).
 */
@Keep
public class NtfMessageStatusUpdate implements Serializable {

    private String conversationCode;
    private MsgCode code;
    /**
     * Stays 0 until setStatus is called, so 0 is also the value a reader gets when the status was
     * never set.
     */
    private int status;

    public NtfMessageStatusUpdate() {
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
