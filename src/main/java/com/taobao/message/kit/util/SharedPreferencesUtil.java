package com.taobao.message.kit.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.EnvParamsProvider;

/**
 * Small values the message SDK keeps between runs, in the app's shared preferences: in a file
 * the caller names, or in the SDK's own file. Before the host app has set its environment
 * (ConfigManager's EnvParamsProvider) nothing is kept and reads give the defaults.
 */
public class SharedPreferencesUtil {

    private static final String DEFAULT_FILE = "message_sdk_preferences";

    public static void addStringSharedPreference(String key, String value) {
        addStringSharedPreference(DEFAULT_FILE, key, value);
    }

    public static void addStringSharedPreference(String fileName, String key, String value) {
        SharedPreferences sp = preferences(fileName);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getStringSharedPreference(String key) {
        return getStringSharedPreference(DEFAULT_FILE, key);
    }

    public static String getStringSharedPreference(String fileName, String key) {
        SharedPreferences sp = preferences(fileName);
        return sp == null ? null : sp.getString(key, null);
    }

    public static void addLongSharedPreference(String key, long value) {
        addLongSharedPreference(DEFAULT_FILE, key, value);
    }

    public static void addLongSharedPreference(String fileName, String key, long value) {
        SharedPreferences sp = preferences(fileName);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static long getLongSharedPreference(String key, long defaultValue) {
        return getLongSharedPreference(DEFAULT_FILE, key, defaultValue);
    }

    public static long getLongSharedPreference(String fileName, String key, long defaultValue) {
        SharedPreferences sp = preferences(fileName);
        return sp == null ? defaultValue : sp.getLong(key, defaultValue);
    }

    private static SharedPreferences preferences(String fileName) {
        EnvParamsProvider env = ConfigManager.getInstance().getEnvParamsProvider();
        Application app = env == null ? null : env.getApplication();
        return app == null ? null : app.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
