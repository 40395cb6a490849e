/*
 * Forwards error-level log messages to Android Log while the static print switch is on.
 */
package com.taobao.mira.core.utils;

import android.util.Log;

public class MiraLog {
    private static boolean PRINT_LOG = true;

    public static void loge(String tag, String msg){
        if(!PRINT_LOG) return;
        Log.e(tag,msg);
    }
}
