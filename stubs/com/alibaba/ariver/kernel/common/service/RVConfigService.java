// Stand-in for the mini program kernel's config service (com.alibaba.ariver.kernel.common.service.RVConfigService).
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.Proxiable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Looks up host config by key with a default, an optional change listener and a per-process cache.
 */
public interface RVConfigService extends Proxiable {
    String getConfig(String key, String defValue);

    String getConfig(String key, String defValue, OnConfigChangeListener listener);

    interface OnConfigChangeListener {
        void onChange(String config);
    }

    void clearProcessCache();

    void putConfigCache(String key, String config);

    String getConfigWithProcessCache(String key, String defValue);

    boolean getConfigBoolean(String key, boolean defValue);

    JSONObject getConfigJSONObject(String key);

    JSONArray getConfigJSONArray(String key);
}
