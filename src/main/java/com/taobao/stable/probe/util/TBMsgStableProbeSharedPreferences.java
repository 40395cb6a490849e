package com.taobao.stable.probe.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.stable.probe.init.TBMsgInitializer;

/**
 * The probe's own preferences: times recorded per tag. With no application set on TBMsgInitializer
 * nothing is stored and reads give the default.
 */
public class TBMsgStableProbeSharedPreferences {
    private static final String NAME = "tbmsg_stable_probe";

    private static SharedPreferences prefs() {
        Application app = TBMsgInitializer.getApplication();
        return app == null ? null : app.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLongSharedPreference(String key, long defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null || key == null ? defaultValue : prefs.getLong(key, defaultValue);
    }

    public static void addLongSharedPreference(String key, long value) {
        SharedPreferences prefs = prefs();
        if (prefs != null && key != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }
}
