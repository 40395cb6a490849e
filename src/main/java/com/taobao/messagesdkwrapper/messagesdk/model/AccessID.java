package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The access id of an entity, as the host application hands it to the native SDK.
 */
@Keep
public class AccessID implements Serializable {
}
