/*
 * A plain Serializable bean that the search engine fills through its setters and reads back
 * through its getters.
 */
package com.taobao.message.search.engine.module;

import java.util.List;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import java.io.Serializable;

/**
 * A group as a search result: id, target type, name, avatar, biz type, member count, the tag it
 * matched under and its linked groups.
 */
public class GroupFts extends BaseSearchModel implements Serializable {
    private String groupId;
    private String targetType;
    private String displayName;
    private String avatarURL;
    private String bizType;
    /**
     * Stays 0 until setMemberCount is called, so 0 cannot be told apart from a count that was
     * never set.
     */
    private int memberCount;
    private String tag;
    /**
     * Null until set. The setter stores the caller's list itself and the getter returns that same
     * list, so changes made through either reference are shared.
     */
    private List<Target> linkGroups;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<Target> getLinkGroups() {
        return linkGroups;
    }

    public void setLinkGroups(List<Target> linkGroups) {
        this.linkGroups = linkGroups;
    }
}
