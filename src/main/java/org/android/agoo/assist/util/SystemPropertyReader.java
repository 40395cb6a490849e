/*
 * Reads an Android system property by reflectively calling
 * android.os.SystemProperties.get(String).
 */
package org.android.agoo.assist.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Android 原始属性读取器
 */
public class SystemPropertyReader {
    public static String getProperty(String key) {
        String ret = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class<?>[]{String.class});
            // The receiver is null because get is static.
            ret = (String) get.invoke(null,
                    key);
        } catch (Exception e) {
            // On any reflection or invocation failure the error is logged and the empty string is
            // returned.
            Log.e("SystemProperties", "get() ERROR!!! Exception!", e);
        }
        return ret;
    }
}
