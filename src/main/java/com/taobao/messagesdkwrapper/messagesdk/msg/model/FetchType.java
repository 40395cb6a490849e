package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

/**
 * Which way a page of messages is fetched: newer ones or older ones. getValue is the int code the
 * native SDK takes.
 */
@Keep
public enum FetchType {
    FetchTypeNew(0),
    FetchTypeOld(1);

    private final int value;

    FetchType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
