/*
 * Serializable search-result model for one conversation. It holds identity and display fields, a
 * type that routes group conversations, a last-message time and a free-form extension map, plus
 * highlight ranges inherited from BaseSearchModel.
 */
package com.taobao.message.search.engine.module;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BaseSearchModel is not Serializable, so its highlight map is not written. After deserialization
 * that map starts null and getHighLightMap creates an empty one. MessageMergeProfileHelper uses
 * instances as HashMap keys by identity, since equals is not overridden.
 */
public class ConversationViewMapFts extends BaseSearchModel implements Serializable {
    private String convCode;    //会话ID
    private String conversationName;  //会话名称

    private String spell;

    private String avatarURL;   //会话头像
    private String targetType;  //会话TargetType

    /**
     * A value of "G" sends this conversation to the group-member compose call in
     * MessageMergeProfileHelper. Any other value, null included, goes to the profile compose call.
     */
    private String entityType;  //会话Type

    private String targetId;       //会话TargetId

    private String cvsType;
    private String bizType;    //会话BizType

    private String searchTag;  //会话tag

    private long lastMessageTime;

    private String tag;

    private String identifierType;

    private Map<String, Object> extMap;

    public String getConvCode() {
        return convCode;
    }

    public void setConvCode(String convCode) {
        this.convCode = convCode;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public String getCvsType() {
        return cvsType;
    }

    public void setCvsType(String cvsType) {
        this.cvsType = cvsType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    /**
     * The map is created lazily as a ConcurrentHashMap and has no setter, so entries are added
     * through the returned map. It rejects null keys and values, and every value must be
     * Serializable for this object to serialize.
     */
    public Map<String, Object> getExtMap() {
        if (extMap == null) {
            extMap = new ConcurrentHashMap<>();
        }
        return extMap;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }
}
