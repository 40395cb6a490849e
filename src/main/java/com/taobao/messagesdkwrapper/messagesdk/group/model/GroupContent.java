package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The content part of a group as the native SDK hands it over; nothing in the app reads into it.
 */
@Keep
public class GroupContent implements Serializable {
}
