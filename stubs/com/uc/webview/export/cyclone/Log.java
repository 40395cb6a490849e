// Stand-in for the UC web engine's log helper com.uc.webview.export.cyclone.Log: hands the line
// on to the platform log.
package com.uc.webview.export.cyclone;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
