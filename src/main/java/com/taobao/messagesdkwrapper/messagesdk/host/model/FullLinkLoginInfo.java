package com.taobao.messagesdkwrapper.messagesdk.host.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One login step's details in a full-link login point, as the native SDK reports it.
 */
@Keep
public class FullLinkLoginInfo implements Serializable {
}
