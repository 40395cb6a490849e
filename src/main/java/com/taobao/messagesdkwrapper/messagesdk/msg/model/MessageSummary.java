package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import java.io.Serializable;

/**
 * The last message of a conversation as its list item shows it.
 */
@Keep
public class MessageSummary implements Serializable {

    private MsgCode code;
    private Target sender;
    private long sendTime;
    private int msgType;
    private int status;
    private int selfStatus;
    private String content;

    public MessageSummary() {
    }

    public MsgCode getCode() {
        return code;
    }

    public Target getSender() {
        return sender;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getStatus() {
        return status;
    }

    public int getSelfStatus() {
        return selfStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
