package com.taobao.avplayer.utils;

import android.util.Log;

/**
 * The player's error and debug log, under the player's log tag.
 */
public class DWLogUtils {
    public static void e(String msg) {
        Log.e(TBDWLogUtils.TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TBDWLogUtils.TAG, String.valueOf(msg));
    }
}
