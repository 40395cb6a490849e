package com.taobao.taolive.sdk.utils;

import android.util.Log;

/**
 * The live SDK's log helper: each level hands the tag and message to the platform log.
 */
public class TaoLog {

    public static void Logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void Logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
