package com.aliyun.mindlive.mobile.btnetworkconfig.util;

import android.content.Context;

import com.aliyun.mindlive.mobile.btnetworkconfig.utils.BTSharedPreferencesHelper;

/** Environment settings of the network-config page, kept with its other stored settings. */
public class EnvConfig {
    public static int getValue(Context context, String key, int defaultValue) {
        return BTSharedPreferencesHelper.getInt(context, key, defaultValue);
    }
}
