package com.taobao.message.datasdk.facade.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * What identifies a message for routing: its business type.
 */
@Keep
public class MessageKeyInfo implements Serializable {

    private String bizType;

    public MessageKeyInfo() {
    }

    public String getBizType() {
        return bizType;
    }

}
