/*
 * Collects component configs under keys prefixed with "editor#" and copies them into a Bundle as
 * Serializable extras. A config is read back by its unprefixed key. Callers add configs and call
 * bindConfigs on the Bundle, then call getConfig on the receiving side with the same key.
 */
package com.taobao.message.container.common.component.support;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.kit.util.CollectionUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConfigEditor {

    private static final String PREFIX = "editor#";

    private Map<String, ComponentConfigurableInfo> map = new HashMap<>();

    public void addConfig(String key, ComponentConfigurableInfo componentConfigurableInfo) {
        if (!TextUtils.isEmpty(key)&&componentConfigurableInfo!=null) {
            map.put(PREFIX + key, componentConfigurableInfo);
        }
    }

    /**
     * Unlike addConfig, this copies empty keys and null values as given; keys already present are
     * overwritten.
     */
    public void addConfigs(Map<String, ComponentConfigurableInfo> src) {
        if (!CollectionUtil.isEmpty(src)) {
            JAVA8.forEach(src, entry -> map.put(PREFIX + entry.getKey(), entry.getValue()));
        }
    }

    public void bindConfigs(Bundle bundle) {
        if (bundle != null && !CollectionUtil.isEmpty(map)) {
            for (Map.Entry<String, ComponentConfigurableInfo> entry : map.entrySet()) {
                bundle.putSerializable(entry.getKey(), entry.getValue());
            }
        }
    }

    @Nullable
    public static ComponentConfigurableInfo getConfig(Bundle bundle, String key) {
        // The bundle must be non-null; a missing key or a value of another type yields null.
        Object object = bundle.getSerializable(PREFIX + key);
        if (object instanceof ComponentConfigurableInfo) {
            return (ComponentConfigurableInfo)object;
        }
        return null;
    }

}
