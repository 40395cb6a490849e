/*
 * Plain serializable data holder for a group record, read and written through its getters and
 * setters, for example by fastjson, which the JSONField annotation on isDeleted shows is in use.
 * The members and linkGroups lists start empty, and their setters ignore null, so neither list
 * becomes null through this class's accessors. extInfo starts null and is created lazily by
 * getExtInfo or setExtInfoValue. Getters return the stored objects themselves, so a caller that
 * changes a returned list or map changes this group.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keep stops code shrinkers from removing or renaming this class and its members, which
 * reflection-based JSON mapping depends on.
 */
@Keep
public class Group implements Serializable {

    private String groupType;
    private String bizType;
    private GroupContent content;

    private Target owner;
    /**
     * Starts as an empty list, so getMembers can be iterated without a null check even if no
     * members were ever set.
     */
    private List<Target> members = new ArrayList<>();
    private List<Target> linkGroups = new ArrayList<>();

    /**
     * Fixes the JSON key to isDeleted so that the field and the getIsDeleted and setIsDeleted
     * accessors map to the same key.
     */
    @JSONField(name = "isDeleted")
    private boolean isDeleted;

    protected String targetId;
    protected String accountType;
    protected String displayName;
    protected String avatarURL;
    protected Long modifyTime;
    protected Long serverTime;
    protected Map<String, String> extInfo;

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public GroupContent getContent() {
        return content;
    }

    public void setContent(GroupContent content) {
        this.content = content;
    }

    public Target getOwner() {
        return owner;
    }

    public void setOwner(Target owner) {
        this.owner = owner;
    }

    public List<Target> getMembers() {
        return members;
    }

    public void setMembers(List<Target> members) {
        // A null argument is ignored and the previous list is kept: after setting three members,
        // setMembers(null) still leaves those three.
        if (members != null) {
            this.members = members;
        }
    }

    public List<Target> getLinkGroups() {
        return linkGroups;
    }

    public void setLinkGroups(List<Target> linkGroups) {
        if (linkGroups != null) {
            this.linkGroups = linkGroups;
        }
    }

    /**
     * The primitive is boxed on return, so this never returns null; setIsDeleted must get a
     * non-null value, because unboxing null throws NullPointerException.
     */
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Creates and stores an empty map on first access, so this never returns null, and entries put
     * into the returned map stay on this group.
     */
    public Map<String, String> getExtInfo() {
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }
        return extInfo;
    }

    /**
     * Null is accepted here; the next getExtInfo or setExtInfoValue call then replaces it with a
     * new empty map.
     */
    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Creates the map if it is absent; putting an existing key overwrites its earlier value.
     */
    public void setExtInfoValue(String key, String obj) {
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }
        extInfo.put(key, obj);
    }

    @Override
    public String toString() {
        // extInfo is left out of this text, so two groups that differ only in extInfo print the
        // same.
        return "Group{" +
                "groupType='" + groupType + '\'' +
                ", bizType='" + bizType + '\'' +
                ", content=" + content +
                ", owner=" + owner +
                ", members=" + members +
                ", linkGroups=" + linkGroups +
                ", isDeleted=" + isDeleted +
                ", targetId='" + targetId + '\'' +
                ", accountType='" + accountType + '\'' +
                ", displayName='" + displayName + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                ", modifyTime=" + modifyTime +
                ", serverTime=" + serverTime +
                '}';
    }
}
