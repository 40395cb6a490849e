/*
 * Serializable search-result model for one group member. It holds member and group identifiers,
 * several name fields, an avatar, a target type, a search tag and an extension map, with highlight
 * ranges inherited from BaseSearchModel.
 */
package com.taobao.message.search.engine.module;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fields inherited from BaseSearchModel are not serialized, because that class is not
 * Serializable.
 */
public class GroupMemberFts extends BaseSearchModel implements Serializable {

    private String targetId;

    private String groupId;    //群对应会话ID

    private String avatarURL;  //群对应会话头像

    private String targetTpe;   //群对应会话TargetType

    private String searchTag;   //群对应会话Tag

    private String relationName;

    private String displayName;

    private String nick;

    private Map<String, Object> extMap;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getTargetTpe() {
        return targetTpe;
    }

    public void setTargetTpe(String targetTpe) {
        this.targetTpe = targetTpe;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The map is created lazily as a ConcurrentHashMap, which rejects null keys and values. Values
     * must be Serializable for this object to serialize.
     */
    public Map<String, Object> getExtMap() {
        if (extMap == null) {
            extMap = new ConcurrentHashMap<>();
        }
        return extMap;
    }

    /**
     * Replaces the map outright. Passing null makes the next getExtMap call start a fresh empty
     * map, while a caller-supplied map keeps its own rules on nulls.
     */
    public void setExtMap(Map<String, Object> extMap) {
        this.extMap = extMap;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }
}
