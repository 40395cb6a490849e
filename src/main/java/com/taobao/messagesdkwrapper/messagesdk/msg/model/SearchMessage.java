/*
 * Keeps one search hit as plain fields with getters and setters. The sender type is imported from
 * messagesdk.model. The three map fields and the references are kept as passed, without copying.
 * Object fields are null and numbers 0 until set.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.util.Map;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import java.io.Serializable;

/**
 * A message found by a message search: its code, conversation, sender, type, send time, the text and
 * tag it matched under, its body (original data) and ext values.
 */
@Keep
public class SearchMessage implements Serializable {
    /**
     * Identifies the hit by message id, because MsgCode.equals ignores the client id.
     */
    private MsgCode code;
    private String conversationCode;
    private Target sender;
    private int msgType;
    private long sendTime;
    /**
     * Paired with searchText: the tag names the kind of content the text was matched in.
     */
    private String searchTag;
    private String searchText;
    /**
     * The message body as a name-to-value map. It is the same map object that was passed to
     * setOriginalData.
     */
    private Map<String, Object> originalData;
    private Map<String, Object> ext;
    /**
     * Has a getter but no setter, so an object built only through the setters reports 0 here. It
     * is a separate field from sendTime.
     */
    private long sortedTime;

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public Target getSender() {
        return sender;
    }

    public void setSender(Target sender) {
        this.sender = sender;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public Map<String, Object> getOriginalData() {
        return originalData;
    }

    public void setOriginalData(Map<String, Object> originalData) {
        this.originalData = originalData;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public long getSortedTime() {
        return sortedTime;
    }
}
