package com.taobao.message.kit.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class UIHandler {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static boolean post(Runnable runnable) {
        return sHandler.post(runnable);
    }
}
