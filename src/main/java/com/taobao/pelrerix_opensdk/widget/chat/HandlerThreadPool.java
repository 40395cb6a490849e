package com.taobao.pelrerix_opensdk.widget.chat;

import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Background handler threads shared by type: the gift queue of the live notice frame runs its
 * handler on the looper of TYPE_NORMAL. Each type's thread is started on first use and kept.
 */
public class HandlerThreadPool {
    public static final int TYPE_NORMAL = 0;

    private static final SparseArray<HandlerThread> sThreads = new SparseArray<>();

    public static synchronized Looper getLooper(int type) {
        HandlerThread thread = sThreads.get(type);
        if (thread == null) {
            thread = new HandlerThread("HandlerThreadPool-" + type);
            thread.start();
            sThreads.put(type, thread);
        }
        return thread.getLooper();
    }
}
