package com.garbeto.rtc.common;

import android.util.Log;

/**
 * The log of the RTC live uploader and its reports.
 */
public class LiveRtpLog {
    private static final String TAG = "LiveRtp";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
