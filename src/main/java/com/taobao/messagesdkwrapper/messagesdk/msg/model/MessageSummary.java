/*
 * Keeps the short form of a message as plain fields with getters and setters: a MsgCode identity,
 * a sender, a send time, text content, and three int codes for type, status and self status.
 * Object fields start null and numbers start at 0 until set. No setter checks its value.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The short form of a conversation's last message: its code, sender, send time, type, states and text.
 */
@Keep
public class MessageSummary implements Serializable {
    /**
     * Its identity is the message id alone, because MsgCode.equals ignores the client id.
     */
    private MsgCode code;
    /**
     * Written with its full package name, so this is the Target from messagesdk.model.
     */
    private com.taobao.messagesdkwrapper.messagesdk.model.Target sender;
    private long sendTime;
    private String content;
    private int msgType;
    private int status;
    private int selfStatus;

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    public com.taobao.messagesdkwrapper.messagesdk.model.Target getSender() {
        return sender;
    }

    public void setSender(com.taobao.messagesdkwrapper.messagesdk.model.Target sender) {
        this.sender = sender;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSelfStatus() {
        return selfStatus;
    }

    public void setSelfStatus(int selfStatus) {
        this.selfStatus = selfStatus;
    }
}
