package com.taobao.taopai.util2;

import android.os.Handler;
import android.os.Looper;

/** Thread checks for handlers. */
public final class HandlerUtil {

    private HandlerUtil() {
    }

    /** Whether the calling thread is the handler's own thread. */
    public static boolean isCurrentThread(Handler handler) {
        return handler.getLooper() == Looper.myLooper();
    }
}
