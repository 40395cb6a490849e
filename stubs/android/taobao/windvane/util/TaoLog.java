// Stand-in for the web container's logger (android.taobao.windvane.util.TaoLog): writes to android.util.Log.
package android.taobao.windvane.util;

import android.util.Log;

public class TaoLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
