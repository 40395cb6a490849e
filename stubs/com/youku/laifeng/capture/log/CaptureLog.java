// Stand-in for the laifeng capture SDK's log (com.youku.laifeng.capture.log.CaptureLog): android.util.Log.
package com.youku.laifeng.capture.log;

import android.util.Log;

public class CaptureLog {
    private static final String TAG = "Capture";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
