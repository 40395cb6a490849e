package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A conversation as the message SDK hands it out: its code, identifier, channel type, content,
 * status and order time, with ext, localExt and viewMap (values worked out for display).
 */
@Keep
public class Conversation implements Serializable {

    private String conversationCode;
    private ConversationIdentifier conversationIdentifier;
    private String channelType;
    private ConversationContent conversationContent;
    private int status;
    private long orderTime;
    private Map<String, Object> ext;
    private Map<String, Object> localExt;
    private Map<String, Object> viewMap;

    public Conversation() {
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public String getChannelType() {
        return channelType;
    }

    public ConversationContent getConversationContent() {
        return conversationContent;
    }

    public int getStatus() {
        return status;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public Map<String, Object> getLocalExt() {
        return localExt;
    }

    public Map<String, Object> getViewMap() {
        return viewMap;
    }

    /** Puts one value into viewMap, creating viewMap when the conversation has none. */
    public void setViewMapValue(String key, Object value) {
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }
        viewMap.put(key, value);
    }

}
