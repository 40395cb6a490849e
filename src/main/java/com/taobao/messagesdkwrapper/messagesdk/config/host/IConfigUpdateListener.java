/*
 * Receives a map from String keys to ConfigVersion each time versions are reported as updated.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;

import java.util.Map;

@Keep
public interface IConfigUpdateListener {

    void onVersionUpdate(Map<String, ConfigVersion> versions);
}
