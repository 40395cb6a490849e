// Stand-in for the APM SDK's com.taobao.monitor.logger.DrawLogger: writes the visibility
// calculators' trace lines to the Android debug log.
package com.taobao.monitor.logger;

import android.util.Log;

public class DrawLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
