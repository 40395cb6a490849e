package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * What a new group is created with; its biz type picks the channel.
 */
@Keep
public class GroupCreateInfo implements Serializable {
    private String bizType;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
