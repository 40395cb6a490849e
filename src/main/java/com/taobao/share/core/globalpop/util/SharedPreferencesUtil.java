package com.taobao.share.core.globalpop.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.share.multiapp.ShareBizAdapter;

/**
 * The share pop-up's own preferences (in the host application); with no application there is
 * nothing stored and reads give null.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "share_globalpop";

    private static SharedPreferences prefs() {
        Application app = ShareBizAdapter.getInstance().getAppEnv().getApplication();
        return app == null ? null : app.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Stores value under key at once (commit), so a read right after sees it. */
    public static boolean addSharedPreferenceByCommit(String key, String value) {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.edit().putString(key, value).commit();
    }

    public static String getSharePreferenceContent(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }
}
