// Stand-in for the mini program kernel's Bundle helper (com.alibaba.ariver.kernel.common.utils.BundleUtils): null-safe reads.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Bundle;

public class BundleUtils {
    public static String getString(Bundle bundle, String key) {
        return getString(bundle, key, null);
    }

    public static String getString(Bundle bundle, String key, String def) {
        if (bundle == null || key == null) {
            return def;
        }
        try {
            Object v = bundle.get(key);
            return v == null ? def : String.valueOf(v);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean def) {
        if (bundle == null || key == null || !bundle.containsKey(key)) {
            return def;
        }
        Object v = bundle.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            return "true".equalsIgnoreCase((String) v) || "YES".equalsIgnoreCase((String) v);
        }
        return def;
    }

    public static boolean contains(Bundle bundle, String key) {
        return bundle != null && key != null && bundle.containsKey(key);
    }
}
