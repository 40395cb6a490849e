/*
 * Holds one conversation as a plain serializable bean that the native SDK and the host hooks pass
 * around, with no logic beyond getters, setters, one map helper and toString. The three maps start
 * as empty HashMaps. Getters hand out the live maps, so writes through them change the
 * conversation, and setters replace the maps outright. Neither equals nor hashCode is overridden,
 * so two Conversation objects compare by identity; ConversationIdentifier is the type with value
 * equality.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;
import java.io.Serializable;

/**
 * A conversation of the message SDK: who it is with (identifier), its code and channel type, what it
 * shows (content), its remind type and state, and free values (ext, local ext, view map).
 */
@Keep
public class Conversation implements Serializable {
    private ConversationIdentifier conversationIdentifier;
    private String conversationCode;
    private String channelType;
    private ConversationContent conversationContent;
    private int remindType;
    private int status;
    private long modifyTime;
    /**
     * Serializing the conversation needs every value placed in these maps to be Serializable as
     * well, or writing it fails.
     */
    private Map<String, Object> ext = new HashMap<>();
    private Map<String, Object> localExt = new HashMap<>();
    private Map<String, Object> viewMap = new HashMap<>();
    private long orderTime;

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) {
        this.conversationIdentifier = conversationIdentifier;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public ConversationContent getConversationContent() {
        return conversationContent;
    }

    public void setConversationContent(ConversationContent conversationContent) {
        this.conversationContent = conversationContent;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public Map<String, Object> getLocalExt() {
        return localExt;
    }

    public void setLocalExt(Map<String, Object> localExt) {
        this.localExt = localExt;
    }

    public Map<String, Object> getViewMap() {
        return viewMap;
    }

    public void setViewMap(Map<String, Object> viewMap) {
        this.viewMap = viewMap;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    /** Puts one value into the view map. */
    public void setViewMapValue(String key, Object value) {
        // Writes into whatever map is current, so it needs a non-null view map; after
        // setViewMap(null) it throws NullPointerException.
        viewMap.put(key, value);
    }

    @Override
    public String toString() {
        // Shows only code, channel type, identifier and status; content, times and the maps are
        // left out.
        return "Conversation{conversationCode='" + conversationCode + "', channelType='" + channelType
                + "', conversationIdentifier=" + conversationIdentifier + ", status=" + status + "}";
    }
}
