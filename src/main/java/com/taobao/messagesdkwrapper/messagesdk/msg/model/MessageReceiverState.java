/*
 * Pairs two MessageReceiverBrief objects, one for the read state and one for the unread state.
 * Both stay null until set, so read the count only after checking that the brief exists.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * How many receivers have read a message and how many have not.
 */
@Keep
public class MessageReceiverState implements Serializable {
    private MessageReceiverBrief read;
    private MessageReceiverBrief unread;

    public MessageReceiverBrief getRead() {
        return read;
    }

    public void setRead(MessageReceiverBrief read) {
        this.read = read;
    }

    public MessageReceiverBrief getUnread() {
        return unread;
    }

    public void setUnread(MessageReceiverBrief unread) {
        this.unread = unread;
    }
}
