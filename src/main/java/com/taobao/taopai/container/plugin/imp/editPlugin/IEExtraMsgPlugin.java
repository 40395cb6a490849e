/*
 * Collects extra key-value data per page: each call files extra_msg_value under extra_msg_key
 * inside a map for extra_msg_index, making that inner map on first use, and getExtaMap exposes the
 * whole store.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import android.util.ArrayMap;

import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

public class IEExtraMsgPlugin implements IPlugin {
    private Map<Integer,Map<String,Object>> mExtaMap = new ArrayMap<>();

    @Override
    public String getName() {
        return "plugin_image_extra_msg";
    }

    @Override
    public void excute(Object object, PluginCallback pluginCallback) {
        Map<String,Object> map = (Map<String, Object>) object;
        Integer index = (Integer) map.get("extra_msg_index");
        Map<String,Object> subMap = mExtaMap.get(index);
        if(null == subMap){
            subMap = new ArrayMap<>();
            mExtaMap.put(index, subMap);
        }
        // A repeated key for the same index replaces its earlier value.
        subMap.put((String)map.get("extra_msg_key"), map.get("extra_msg_value"));
    }

    public Map<Integer, Map<String, Object>> getExtaMap() {
        return mExtaMap;
    }
}
