/*
 * Serializable data holder for one member's record in a group, shaped like Group with the same
 * shared identity fields (targetId, accountType, displayName, avatarURL, times and extInfo). It
 * adds the group target, nickname, role, check-in type and data, and an in-group flag. Only
 * extInfo is created lazily; every other reference field, checkInData included, stays null until
 * set.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public class GroupMember implements Serializable {

    private Target group;
    private String nickName;
    private String groupRole;
    private String checkInType;
    private Map<String, String> checkInData;
    /**
     * Fixes the JSON key to isInGroup so that the field and the getIsInGroup and setIsInGroup
     * accessors map to the same key.
     */
    @JSONField(name = "isInGroup")
    private boolean isInGroup;

    protected String targetId;
    protected String accountType;
    protected String displayName;
    protected String avatarURL;
    protected Long modifyTime;
    protected Long serverTime;
    protected Map<String, String> extInfo;

    public Target getGroup() {
        return group;
    }

    public void setGroup(Target group) {
        this.group = group;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGroupRole() {
        return groupRole;
    }

    public void setGroupRole(String groupRole) {
        this.groupRole = groupRole;
    }

    /**
     * Unlike extInfo, this map is not created on demand, so it returns null until setCheckInData
     * is called.
     */
    public Map<String, String> getCheckInData() {
        return checkInData;
    }

    public void setCheckInData(Map<String, String> checkInData) {
        this.checkInData = checkInData;
    }

    public String getCheckInType() {
        return checkInType;
    }

    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
    }

    /**
     * Boxes the primitive, so the result is never null; setIsInGroup must get a non-null Boolean,
     * because unboxing null throws NullPointerException.
     */
    public Boolean getIsInGroup() {
        return isInGroup;
    }

    public void setIsInGroup(Boolean inGroup) {
        this.isInGroup = inGroup;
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
     * Creates and keeps an empty map on first call, so callers can add entries to the returned map
     * without a null check.
     */
    public Map<String, String> getExtInfo() {
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Creates the map if it is absent, then puts the entry, replacing any earlier value under the
     * same key.
     */
    public void setExtInfoValue(String key, String obj) {
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }
        extInfo.put(key, obj);
    }

    @Override
    public String toString() {
        // Prints every field except extInfo.
        return "GroupMember{" +
                "group=" + group +
                ", nickName='" + nickName + '\'' +
                ", groupRole='" + groupRole + '\'' +
                ", checkInData=" + checkInData +
                ", checkInType='" + checkInType + '\'' +
                ", isInGroup=" + isInGroup +
                ", targetId='" + targetId + '\'' +
                ", accountType='" + accountType + '\'' +
                ", displayName='" + displayName + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                ", modifyTime=" + modifyTime +
                ", serverTime=" + serverTime +
                '}';
    }
}
