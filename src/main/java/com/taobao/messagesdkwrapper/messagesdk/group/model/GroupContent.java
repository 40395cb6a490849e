package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The content part of a group as the native SDK hands it over: the group notice (the group page's
 * notice screen reads it and updates it under "content.notice").
 */
@Keep
public class GroupContent implements Serializable {

    private String notice;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
