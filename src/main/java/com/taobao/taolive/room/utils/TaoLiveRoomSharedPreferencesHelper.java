package com.taobao.taolive.room.utils;

import android.content.Context;

import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

/**
 * The live room's preferences, kept in the app's "taolive" preferences file through the
 * application the host registered with TLiveAdapter. With no application yet, setters do nothing
 * and getters answer 0 / false.
 */
public class TaoLiveRoomSharedPreferencesHelper {

    private static Context context() {
        if (TLiveAdapter.getInstance().getApplicationAdapter() == null) {
            return null;
        }
        return TLiveAdapter.getInstance().getApplicationAdapter().getApplication();
    }

    public static long getLong(String key) {
        return SharedPreferencesHelper.getLong(context(), key);
    }

    public static void setLong(String key, long value) {
        SharedPreferencesHelper.setLong(context(), key, value);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferencesHelper.setBoolean(context(), key, value);
    }
}
