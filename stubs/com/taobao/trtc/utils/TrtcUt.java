// Stand-in for the RTC SDK's tracking com.taobao.trtc.utils.TrtcUt (outside code): no tracking
// service stands behind it, so an error record goes to android.util.Log only.
package com.taobao.trtc.utils;

import android.util.Log;

public class TrtcUt {
    public static void commitLogError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
