// Stand-in for the sign-in SDK's log adapter (com.ali.user.mobile.log.TLogAdapter): writes to android.util.Log.
package com.ali.user.mobile.log;

import android.util.Log;

public class TLogAdapter {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
