package com.taobao.live4anchor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the last home-page data per account, so the home page can show it at start before the
 * server answers.
 */
public class AnchorInfoCache {
    private static final String PREF_NAME = "anchor_info_cache";

    public static void save(Context context, String data, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        prefs(context).edit().putString(userId, data).apply();
    }

    /** The data saved for this account, or null. */
    public static String read(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return null;
        }
        return prefs(context).getString(userId, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
