/*
 * Owns a native message queue held as a pointer from nInitialize, with zero meaning released. With
 * a handler, the constructor posts nAttachCurrentThread to the handler's thread and release posts
 * nRelease there as well, so both run on that thread in posting order. Without a handler, release
 * frees the queue at once on the calling thread. finalize only logs a leak when the pointer was
 * never cleared.
 */
package com.taobao.taopai.jni2;

import android.os.Handler;
import android.support.annotation.Nullable;

import com.taobao.tixel.log.TixelLog;

public class MessageQueue {

    private long pointer;
    private final Handler handler;

    public MessageQueue() {
        this(null);
    }

    public MessageQueue(@Nullable Handler handler) {
        this.handler = handler;
        this.pointer = nInitialize();

        if (null != handler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                        nAttachCurrentThread(pointer);
                }
            });
        }
    }

    public long getPointer() {
        return this.pointer;
    }

    /**
     * Release resources allocated inside the queue
     */
    public void release() {
        if (0 == pointer) {
            return;
        }

        // With a handler the native release is deferred by a post to the handler's thread, so it
        // runs after already queued work.
        if (null != this.handler) {
            // Copied because the field is zeroed below before the posted runnable runs.
            final long pointer = this.pointer;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    nRelease(pointer);
                }
            });
        } else {
            nRelease(this.pointer);
        }
        // Zeroing makes later release calls return early and stops finalize from logging a leak.
        this.pointer = 0;
    }

    @Override
    protected void finalize() {
        if (0 != this.pointer) {
            TixelLog.error("MessageQueue", "LEAK " + this);
        }
    }

    private native static long nInitialize();

    private native static boolean nAttachCurrentThread(long pointer);

    private native static void nExecute(long pointer);

    private native static void nExecuteUntil(long pointer, long deadline);

    private native static void nRelease(long pointer);

}
