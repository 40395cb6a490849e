/*
 * Reads a boolean from the private "taolive" preferences file; a null Context gives false whatever
 * defaultValue is.
 */
package com.taobao.mira.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        if (ctx == null)
            return false;
        SharedPreferences preferences = ctx.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }
}
