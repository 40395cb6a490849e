/*
 * Delivers main-thread messages to an IHandler that is held only through a weak reference, so
 * queued messages do not keep that target reachable; a message that arrives after the target has
 * been collected is dropped.
 */
package com.taobao.pelrerix_common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private WeakReference<IHandler> mHandler;

    public WeakHandler(IHandler mHandler) {
        // The handler is bound to the main looper whichever thread constructs it, so handleMessage
        // always runs on the UI thread.
        super(Looper.getMainLooper());
        this.mHandler = new WeakReference<>(mHandler);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mHandler != null) {
            IHandler handler = mHandler.get();
            if (handler != null) {
                handler.handleMessage(msg);
            }
        }
    }
}
