package com.alibaba.ut.abtest.internal.util;

import android.util.Log;

/**
 * The A/B test client's log, under an "UTABTest." tag.
 */
public final class LogUtils {
    public static void logE(String tag, String message, Throwable error) {
        Log.e("UTABTest." + tag, String.valueOf(message), error);
    }
}
