package com.taobao.pelrerix_opensdk.widget.chat.effcetGift.task;

import android.os.Handler;

import com.taobao.tblive_plugin.beautyDebug.task.TinyTaskExecutor;

/**
 * The main thread's handler, where the gift tasks report back.
 */
public final class MainThread {
    private MainThread() {
    }

    public static Handler getHandler() {
        return TinyTaskExecutor.getMainThreadHandler();
    }
}
