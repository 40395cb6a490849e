/*
 * Carries one hit from a relation search: the target and biz type it belongs to, a nick and
 * display name, an extra map, and a searchTag string. searchTag is plain text with no fixed set of
 * values in this class, so readers must compare it against whatever the producer writes. The
 * getters return the stored fields, the ext map included, without copying.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @desc: 好友关系搜索结果
 */
@Keep
public final class SearchRelation implements Serializable {

    public Target target;
    public String bizType;
    public String nick;
    public String displayName;
    public HashMap<String, Object> ext;

    /**
     * 搜索关系标签，用于区分是好友，还是分组
     */
    public String searchTag;

    public SearchRelation() {

    }

    /**
     * Stores the six arguments as passed, with no checks, so any of them may be null.
     */
    public SearchRelation(Target target, String bizType, String nick, String displayName,
                          HashMap<String, Object> ext, String searchTag) {
        this.target = target;
        this.bizType = bizType;
        this.nick = nick;
        this.displayName = displayName;
        this.ext = ext;
        this.searchTag = searchTag;
    }

    public Target getTarget() {
        return target;
    }

    public String getBizType() {
        return bizType;
    }

    public String getNick() {
        return nick;
    }

    public String getDisplayName() {
        return displayName;
    }

    public HashMap<String, Object> getExt() {
        return ext;
    }

    public String getSearchTag() {
        return searchTag;
    }

    @Override
    public String toString() {
        return "SearchRelation{" +
                "target=" + target +
                "" + bizType + "," +
                "nick=" + nick + "," +
                "displayName=" + displayName +
                "" + ext + "," +
                "searchTag=" + searchTag +
                '}';
    }
}
