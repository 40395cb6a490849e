package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

/**
 * Which way a page of messages is read from a cursor: older messages or newer ones.
 */
@Keep
public enum FetchType {
    FetchTypeOld,
    FetchTypeNew
}
