package com.taobao.messagesdkwrapper.messagesdk.config.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One configuration entry exchanged with the native config manager.
 */
@Keep
public class ConfigInfo implements Serializable {
}
