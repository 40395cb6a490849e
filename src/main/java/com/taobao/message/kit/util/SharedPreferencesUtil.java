/*
 * Saves and reads string, long, boolean and int values in the application's private
 * SharedPreferences files, which it reaches through Env.getApplication(). Each kind has one
 * overload that names the file and one that uses DEFAULT_FILE, so a key is read back only through
 * the same file it was written to. Writes go through apply(), and a string read without a default
 * gives null for a missing key.
 */
package com.taobao.message.kit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store on SharedPreferences: the default file, or a named one.
 */
public class SharedPreferencesUtil {

    /**
     * Keys here and keys of a named file are separate, so the same key can hold different values
     * in each.
     */
    private static final String DEFAULT_FILE = "message_kit_sp";

    /**
     * The file is looked up by name on every call, and Android keeps one SharedPreferences object
     * per file name in the process, so repeated calls share its cached contents.
     */
    private static SharedPreferences sp(String file) {
        return Env.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void addStringSharedPreference(String key, String value) {
        addStringSharedPreference(DEFAULT_FILE, key, value);
    }

    public static void addStringSharedPreference(String file, String key, String value) {
        // apply() updates the in-memory copy at once, so a later get in this process sees the
        // value, while the disk write happens in the background and reports no failure.
        sp(file).edit().putString(key, value).apply();
    }

    public static String getStringSharedPreference(String key) {
        return getStringSharedPreference(DEFAULT_FILE, key);
    }

    public static String getStringSharedPreference(String file, String key) {
        return sp(file).getString(key, null);
    }

    public static void addLongSharedPreference(String key, long value) {
        addLongSharedPreference(DEFAULT_FILE, key, value);
    }

    public static void addLongSharedPreference(String file, String key, long value) {
        sp(file).edit().putLong(key, value).apply();
    }

    public static long getLongSharedPreference(String key, long defaultValue) {
        return getLongSharedPreference(DEFAULT_FILE, key, defaultValue);
    }

    public static long getLongSharedPreference(String file, String key, long defaultValue) {
        // If key was stored under another type, such as a string, SharedPreferences throws
        // ClassCastException instead of returning defaultValue.
        return sp(file).getLong(key, defaultValue);
    }

    public static void addBooleanSharedPreference(String key, boolean value) {
        sp(DEFAULT_FILE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanSharedPreference(String key, boolean defaultValue) {
        return sp(DEFAULT_FILE).getBoolean(key, defaultValue);
    }

    public static void addIntSharedPreference(String key, int value) {
        sp(DEFAULT_FILE).edit().putInt(key, value).apply();
    }

    public static int getIntSharedPreference(String key, int defaultValue) {
        return sp(DEFAULT_FILE).getInt(key, defaultValue);
    }

    public static String getStringSharedPreference(String file, String key, String defaultValue) {
        return sp(file).getString(key, defaultValue);
    }

    public static void addBooleanSharedPreference(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanSharedPreference(String file, String key, boolean defaultValue) {
        return sp(file).getBoolean(key, defaultValue);
    }

    public static void addIntSharedPreference(String file, String key, int value) {
        sp(file).edit().putInt(key, value).apply();
    }

    public static int getIntSharedPreference(String file, String key, int defaultValue) {
        return sp(file).getInt(key, defaultValue);
    }
}
