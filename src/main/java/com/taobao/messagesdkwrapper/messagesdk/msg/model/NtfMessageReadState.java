/*
 * Names the message by conversation code and MsgCode, and gives its new read and unread counts
 * through a MessageReceiverState. Each field is null until set.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Notice that the read state of a message changed.
 */
@Keep
public class NtfMessageReadState implements Serializable {

    private String conversationCode;
    private MsgCode code;
    /**
     * The counts sit two levels down, in state.getRead().getCount() and
     * state.getUnread().getCount(). The state or either brief may be null.
     */
    private MessageReceiverState state;

    public NtfMessageReadState() {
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

    public MessageReceiverState getState() {
        return state;
    }

    public void setState(MessageReceiverState state) {
        this.state = state;
    }

}
