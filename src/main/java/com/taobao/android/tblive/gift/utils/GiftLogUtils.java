/*
 * Static logging facade: each level forwards to the injected IGiftLog when one is set and
 * otherwise falls back to android.util.Log, adding the tag prefix in both cases.
 */
package com.taobao.android.tblive.gift.utils;

import android.util.Log;

import com.taobao.android.tblive.gift.interfaces.IGiftLog;

public class GiftLogUtils {
    /**
     * Global sink shared by every caller; null means fall back to the Android logger, and
     * replacing it affects all later calls.
     */
    private static IGiftLog sLogImpl;

    public static void setLogImpl(IGiftLog logImpl) {
        GiftLogUtils.sLogImpl = logImpl;
    }

    public static IGiftLog getLogImpl() {
        return GiftLogUtils.sLogImpl;
    }

    /**
     * Every tag gets the "pelrerix-gift_" prefix, so "GiftPool" is logged as "pelrerix-gift_GiftPool".
     */
    public static void d(String tag, String msg) {
        // The sink is checked on every call, so setting or clearing it takes effect for the very
        // next log line.
        if (sLogImpl != null) {
            sLogImpl.d("pelrerix-gift_" + tag, msg);
        } else {
            Log.d("pelrerix-gift_" + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLogImpl != null) {
            sLogImpl.i("pelrerix-gift_" + tag, msg);
        } else {
            Log.i("pelrerix-gift_" + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogImpl != null) {
            sLogImpl.e("pelrerix-gift_" + tag, msg);
        } else {
            Log.e("pelrerix-gift_" + tag, msg);
        }
    }

    /**
     * The exception is passed on to whichever logger ends up being used.
     */
    public static void e(String tag, String msg, Exception exception) {
        if (sLogImpl != null) {
            sLogImpl.e("pelrerix-gift_" + tag, msg, exception);
        } else {
            Log.e("pelrerix-gift_" + tag, msg, exception);
        }
    }
}
