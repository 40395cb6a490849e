/*
 * Holds one group search hit as plain fields, each with a getter and a setter; nothing is checked
 * or derived, so every field keeps whatever it was last given, with null or zero until then.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import java.util.List;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import java.io.Serializable;

/**
 * A group found by a group search: its id and type, name, avatar, biz type, member count, the tag
 * it matched under and the groups linked to it.
 */
@Keep
public class SearchGroup implements Serializable {
    private String groupId;
    private String groupType;
    private String displayName;
    private String avatarURL;
    private String bizType;
    /**
     * An int, so a count that was never set reads as 0, the same as an empty group.
     */
    private int memberCount;
    private String searchTag;
    /**
     * Stored and returned as the same list reference with no copy, so a change made to the list
     * returned by getLinkGroups also changes this object.
     */
    private List<Target> linkGroups;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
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

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public List<Target> getLinkGroups() {
        return linkGroups;
    }

    /**
     * A null list is kept as null, so readers of getLinkGroups must allow for it.
     */
    public void setLinkGroups(List<Target> linkGroups) {
        this.linkGroups = linkGroups;
    }
}
