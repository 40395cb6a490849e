/*
 * Reads and writes int values in one private SharedPreferences file that every caller shares. Each
 * call looks the file up again through the given context, so callers keep no handle.
 */
package com.taobao.tixel.himalaya.business.common.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the editing pages keep between runs (e.g. the measured keyboard height).
 */
public class PrefsUtils {

    private static final String PREFS_NAME = "himalaya_business_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key has never been written.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }
}
