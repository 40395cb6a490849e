/*
 * Handler that forwards each message to an IHandler held only by a weak reference.
 */
package com.taobao.tblive_common.interactive.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private WeakReference<IHandler> mHandler;

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped when no receiver is set or it has been garbage-collected.
        if (mHandler != null) {
            IHandler handler = mHandler.get();
            if (handler != null) {
                handler.handleMessage(msg);
            }
        }
    }
}
