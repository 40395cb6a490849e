/*
 * Holds one member search hit as plain fields, each with a getter and a setter and no checks, so
 * null values pass through as given.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import java.util.Map;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import java.io.Serializable;

/**
 * A group member found by a member search: who (target), in which group, names, avatar and ext values.
 */
@Keep
public class SearchGroupMember implements Serializable {
    /**
     * The reference is stored as given, so later setTargetId or setTargetType calls on that Target
     * show through here as well.
     */
    private Target target;
    private String groupId;
    private String nick;
    private String displayName;
    private String avatarURL;
    /**
     * Values are typed Object, so a reader must cast each one; the map itself is stored and
     * returned without copying.
     */
    private Map<String, Object> ext;

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }
}
