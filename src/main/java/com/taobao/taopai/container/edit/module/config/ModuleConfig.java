/*
 * Wraps a parsed JSON object; getString reads one string property and returns the given default
 * when the object is null or lacks that key.
 */
package com.taobao.taopai.container.edit.module.config;

import java.util.HashMap;

import org.json.JSONObject;

public class ModuleConfig {

    public final JSONObject json;
    private final HashMap<String, String> values = new HashMap<>();

    public ModuleConfig(final JSONObject json) {
        this.json = json;
    }

    public final String getString(final String name, final String defaultValue) {
        return (null == json) ? defaultValue : json.optString(name, defaultValue);
    }
}
