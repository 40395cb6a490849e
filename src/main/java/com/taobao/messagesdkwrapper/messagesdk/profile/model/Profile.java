package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import java.io.Serializable;
import java.util.Map;

/**
 * Profile of a target (user, shop, account) under a business type: names, avatar and extra
 * fields.
 */
@Keep
public class Profile implements Serializable {

    private Target target;
    private String bizType;
    private String displayName;
    private String nick;
    private String avatarURL;
    private Map<String, String> extInfo;

    public Profile() {
    }

    public Target getTarget() {
        return target;
    }

    public String getBizType() {
        return bizType;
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

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }

}
