package com.taobao.gpuviewx;

import java.util.Arrays;

/**
 * Logging of the GL view kit and the template effects built on it: each call joins its message
 * parts with spaces and writes them to the Android log under the tag.
 */
public class Log {

    public static void d(String tag, Object... msgs) {
        android.util.Log.d(tag, join(msgs));
    }

    public static void i(String tag, Object... msgs) {
        android.util.Log.i(tag, join(msgs));
    }

    public static void w(String tag, Object... msgs) {
        android.util.Log.w(tag, join(msgs));
    }

    public static void e(String tag, Object... msgs) {
        android.util.Log.e(tag, join(msgs));
    }

    /** Logs a column-major 4x4 matrix row by row. */
    public static void matrix4x4(float[] m) {
        if (m == null || m.length < 16) {
            d("matrix4x4", Arrays.toString(m));
            return;
        }
        for (int row = 0; row < 4; row++) {
            d("matrix4x4", m[row], m[row + 4], m[row + 8], m[row + 12]);
        }
    }

    private static String join(Object... msgs) {
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(msg);
        }
        return sb.toString();
    }
}
