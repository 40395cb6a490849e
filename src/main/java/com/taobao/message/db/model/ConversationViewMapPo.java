/*
 * Holds one conversation's search view as plain mutable state. Every field starts unset, which is
 * null, or 0 for lastMessageTime. A field changes only through its setter, which stores the value
 * as given with no checks or conversion. The three maps are kept by reference, so a caller that
 * later edits a map it passed in also changes what the matching getter returns.
 */
package com.taobao.message.db.model;

import java.util.Map;
/**
 * A conversation's view data as stored for conversation search: its code and target, types, the name
 * with its pinyin and initials, avatar, last message, and ext values. One row per conversation code.
 */
public class ConversationViewMapPo {
    /**
     * Boxed, so a row not yet stored can carry no id; it stays null until setId is called.
     */
    private Long id;
    private String convCode;
    private String targetId;
    private String targetType;
    private String bizType;
    private String entityType;
    private String identityType;
    private String cvsType;
    private String conversationName;
    private String avatarURL;
    private String searchTag;
    private String lastMsgId;
    /**
     * A primitive long, so an unset time reads as 0 rather than null, and 0 sorts before any
     * positive time.
     */
    private long lastMessageTime;
    private String pingYin;
    private String spells;
    /**
     * extMap, profileExtMap and groupExtMap may each be null until set, and each getter returns
     * the stored map object itself.
     */
    private Map<String, Object> extMap;
    private Map<String, Object> profileExtMap;
    private Map<String, Object> groupExtMap;

    /**
     * The no-argument constructor leaves every field at its default, so each value has to be set
     * one by one.
     */
    public ConversationViewMapPo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConvCode() {
        return convCode;
    }

    public void setConvCode(String convCode) {
        this.convCode = convCode;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getCvsType() {
        return cvsType;
    }

    public void setCvsType(String cvsType) {
        this.cvsType = cvsType;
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

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getPingYin() {
        return pingYin;
    }

    public void setPingYin(String pingYin) {
        this.pingYin = pingYin;
    }

    public String getSpells() {
        return spells;
    }

    public void setSpells(String spells) {
        this.spells = spells;
    }

    public Map<String, Object> getExtMap() {
        return extMap;
    }

    /**
     * Stores the caller's map object itself, so later edits to that map show through getExtMap.
     */
    public void setExtMap(Map<String, Object> extMap) {
        this.extMap = extMap;
    }

    public Map<String, Object> getProfileExtMap() {
        return profileExtMap;
    }

    public void setProfileExtMap(Map<String, Object> profileExtMap) {
        this.profileExtMap = profileExtMap;
    }

    public Map<String, Object> getGroupExtMap() {
        return groupExtMap;
    }

    public void setGroupExtMap(Map<String, Object> groupExtMap) {
        this.groupExtMap = groupExtMap;
    }
}
