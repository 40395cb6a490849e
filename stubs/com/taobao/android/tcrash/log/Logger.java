// Stand-in for the crash SDK's log com.taobao.android.tcrash.log.Logger: writes to android.util.Log.
package com.taobao.android.tcrash.log;

import android.util.Log;

public class Logger {
    public static void printThrowable(Throwable throwable) {
        Log.w("TCrash", throwable);
    }
}
