/*
 * Wraps a JSON config object and reads string properties from it, returning the caller's default
 * when that object is null.
 */
package com.taobao.taopai.container.edit.module.descriptor;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 属性集
 */
public class Descriptor {
    public final JSONObject configs;

    private final HashMap<String, String> mAppendedValues = new HashMap<>();

    public Descriptor(JSONObject configs) {
        this.configs = configs;
    }

    public final String getProperty(String name, String defaultValue) {
        if (configs != null) {
            // optString also gives back defaultValue when the key is absent.
            return configs.optString(name, defaultValue);
        }
        return defaultValue;
    }
}
