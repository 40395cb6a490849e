/*
 * Key-value store on the private SharedPreferences file named triver, reached through the
 * application context of RVEnvironmentService. Every value, whether boolean, long or string, is
 * written as a string and parsed back on read. A key written with one typed put can therefore be
 * read with another getter. Writes use apply, which saves to disk asynchronously.
 */
package com.alibaba.triver.kit.api.util;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class TriverPreferences {

    public static final String ORANGE_KEY_WINDMILL_DELETE_LIST = "_delete_list";

    public static void putBoolean(String key, boolean value) {
        getContext().getSharedPreferences("triver", Context.MODE_PRIVATE)
            .edit().putString(key, value + "").apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String str = getContext().getSharedPreferences("triver", Context.MODE_PRIVATE)
            .getString(key, defaultValue + "");
        boolean result = defaultValue;
        try {
            // parseBoolean never throws. A stored value other than true (in any case) gives false,
            // not defaultValue; the default applies only when the key is absent.
            result = Boolean.parseBoolean(str);
        } catch (Exception ignore) {
        }
        return result;
    }

    public static void putLong(String key, long value) {
        getContext().getSharedPreferences("triver", Context.MODE_PRIVATE)
            .edit().putString(key, "" + value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        String str = getContext().getSharedPreferences("triver", Context.MODE_PRIVATE)
            .getString(key, "" + defaultValue);
        long result = defaultValue;
        try {
            // A stored value that is not a valid long, such as abc, falls back to defaultValue.
            result = Long.parseLong(str);
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Every accessor fails with this RuntimeException when RVEnvironmentService is not registered.
     */
    private static Context getContext() {
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if (environmentService == null) {
            throw new RuntimeException("RVEnvironmentService is necessary");
        }
        return environmentService.getApplicationContext();
    }

    public static void putString(String key, String value) {
        getContext().getSharedPreferences("triver", Context.MODE_PRIVATE)
            .edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return getContext().getSharedPreferences("triver", Context.MODE_PRIVATE)
            .getString(key, defaultValue);
    }
}
