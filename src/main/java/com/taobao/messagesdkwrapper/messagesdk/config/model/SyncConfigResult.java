package com.taobao.messagesdkwrapper.messagesdk.config.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The result of a config list sync handed back to the native config manager.
 */
@Keep
public class SyncConfigResult implements Serializable {
}
