/*
 * Writes an error and its throwable to the Android log only when the static flag is turned on.
 */
package com.taobao.taopai.business.view.crop.util;

import android.util.Log;

public class Logger {

    public static boolean enabled = false;

    public static void e(String tag, Throwable e) {
        if (enabled) {
            // The tag argument is logged as the message, under one fixed log tag.
            Log.e("SimpleCropView", tag, e);
        }
    }
}
