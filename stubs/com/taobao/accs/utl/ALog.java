// Stand-in for the push-channel SDK's log (com.taobao.accs.utl.ALog, outside code): writes to android.util.Log.
// The arguments after the message are a session id and key/value pairs; a Throwable among them is logged as such.
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {
    private static volatile boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    /** Whether a message of the level (0 verbose .. 4 error) is written; all are. */
    public static boolean isPrintLog(int level) {
        return true;
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, text(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, text(msg, args), throwable(args));
    }

    private static String text(String msg, Object... args) {
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        if (args != null) {
            for (Object a : args) {
                if (a != null && !(a instanceof Throwable) && !(a instanceof Object[])) {
                    sb.append(' ').append(a);
                }
            }
        }
        return sb.toString();
    }

    private static Throwable throwable(Object... args) {
        if (args != null) {
            for (Object a : args) {
                if (a instanceof Throwable) {
                    return (Throwable) a;
                }
            }
        }
        return null;
    }
}
