package com.taobao.message.datasdk.ext.wx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.message.kit.util.Env;

/**
 * The message kit's named preference files (private to the app): plain string reads and writes.
 */
public class ImPreferencesUtil {

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String name, String key, String defaultValue) {
        return getPreferences(Env.getApplication(), name).getString(key, defaultValue);
    }

    /** commit writes at once and waits; otherwise the write is applied in the background. */
    public static void putString(String name, String key, String value, boolean commit) {
        SharedPreferences.Editor editor = getPreferences(Env.getApplication(), name).edit().putString(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
