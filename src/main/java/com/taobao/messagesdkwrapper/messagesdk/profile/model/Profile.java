/*
 * Holds a user's profile as plain fields with getters and setters. Only extInfo has a starting
 * value, an empty HashMap. Every other field is null until set. toString prints target, bizType,
 * displayName, nick and avatarURL.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A user's profile as the message SDK holds it: who (target, biz type), how shown (display name,
 * nick, avatar, signature) and further values in extInfo.
 */
@Keep
public class Profile implements Serializable {
    private Target target;
    private String bizType;
    private String displayName;
    private String nick;
    private String avatarURL;
    private String signature;
    /**
     * Starts as an empty map so callers can put values without a null check. setExtInfo replaces
     * it with the caller's map, or with null if null is passed.
     */
    private Map<String, String> extInfo = new HashMap<>();

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Leaves out signature and extInfo, and prints target through its own toString.
     */
    @Override
    public String toString() {
        return "Profile{target=" + target + ", bizType='" + bizType + "', displayName='" + displayName
                + "', nick='" + nick + "', avatarURL='" + avatarURL + "'}";
    }
}
