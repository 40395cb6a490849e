package com.taobao.android;

import java.util.Map;

/** Told of each config update of a namespace (AliConfigListenerAdapter hands orange's updates on). */
public interface AliConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> changes);
}
