/*
 * Reads boolean flags from the private "taolive" shared preferences file.
 */
package com.taobao.mira.core.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    public static boolean getPrefBoolean(Context activity, String key, boolean defaultResult) {
        // A null context returns false even when defaultResult is true.
        if (activity == null) {
            return false;
        }
        SharedPreferences sp = activity.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultResult);
    }
}
