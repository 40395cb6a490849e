// Stand-in for the APM SDK's com.taobao.monitor.log.Logger: writes what it is given to the
// Android log.
package com.taobao.monitor.log;

import android.util.Log;

public class Logger {
    public static void logException(Throwable throwable) {
        Log.e("APM", "exception", throwable);
    }
}
