package com.taobao.taopai.util;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.util2.ThreadUtils;

/**
 * Thread checks of the video SDK under the name its callers use: whether the caller runs on a
 * handler's (looper's) thread, and a guard for the calls that must run there (ThreadUtils does both).
 */
public class ThreadCompat {

    public static boolean isCurrentThread(Handler handler) {
        return ThreadUtils.isCurrentThread(handler);
    }

    public static boolean isCurrentThread(Looper looper) {
        return ThreadUtils.isCurrentThread(looper);
    }

    /** Throws CalledFromWrongThreadException unless the caller runs on the handler's thread. */
    public static void threadGuard(Handler handler) {
        ThreadUtils.ensureThread(handler);
    }
}
