/*
 * Reads Android system properties through reflection on android.os.SystemProperties, which is not
 * public API. A lookup returns the given default when the reflection fails, and getBooleanProperty
 * builds on getSystemProperty.
 */
package com.alibaba.triver.kit.api.util;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertyUtil {
    /**
     * Get a system property. If the property is not defined, return {@code def}.
     * 读取配置
     */
    public static String getSystemProperty(String key, String def) {
        String ret = def;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            // get is a static method, so the receiver passed to invoke is ignored.
            String v = (String) method.invoke(spClz, key, def);
            ret = v;
        } catch (Exception e) {
            Log.e("SystemProperties", "get() ERROR!!! Exception!", e);
        }
        return ret;
    }

    public static boolean getBooleanProperty(String key, String def) {
        String vString = getSystemProperty(key, def);
        // Only the exact lowercase true yields true; True, 1, or an unset key with a non-true
        // default all give false.
        if ("true".equals(vString)) return true;
        if ("false".equals(vString)) return false;
        return false;
    }
}
