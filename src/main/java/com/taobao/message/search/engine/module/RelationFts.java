/*
 * A plain Serializable bean whose fields are each set and read independently; nothing links
 * identityType with targetType or checks their values.
 */
package com.taobao.message.search.engine.module;

import java.io.Serializable;
import java.util.Map;

/**
 * A contact as a search result: who (target, identity type), names, biz type, the tag it matched
 * under and its ext values.
 */
public class RelationFts extends BaseSearchModel implements Serializable {
    private String identityType;
    private String targetId;
    private String targetType;
    private String nick;
    private String displayName;
    private String bizType;
    private String searchTag;
    /**
     * Null until set. The caller's map is kept as given, not copied, so later changes to it show
     * through getExtMap.
     */
    private Map<String, Object> extMap;

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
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

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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

    public Map<String, Object> getExtMap() {
        return extMap;
    }

    public void setExtMap(Map<String, Object> extMap) {
        this.extMap = extMap;
    }
}
