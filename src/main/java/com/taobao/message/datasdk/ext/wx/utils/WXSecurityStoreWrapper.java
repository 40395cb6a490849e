package com.taobao.message.datasdk.ext.wx.utils;

import com.taobao.message.kit.util.SharedPreferencesUtil;

/**
 * The store of the wangxin tokens (web token, uniq key and token, their expiry), kept across
 * launches in the app's preferences under the callers' keys. A missing string reads null and a
 * missing time 0.
 */
public class WXSecurityStoreWrapper {

    private static final String FILE = "wx_security_store";

    public static void putString(String key, String value) {
        SharedPreferencesUtil.addStringSharedPreference(FILE, key, value);
    }

    public static String getString(String key) {
        return SharedPreferencesUtil.getStringSharedPreference(FILE, key);
    }

    public static void putLong(String key, long value) {
        SharedPreferencesUtil.addLongSharedPreference(FILE, key, value);
    }

    public static long getLong(String key) {
        return SharedPreferencesUtil.getLongSharedPreference(FILE, key, 0L);
    }
}
