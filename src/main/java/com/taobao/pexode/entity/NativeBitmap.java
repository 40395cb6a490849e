/*
 * Pairs an Android Bitmap with a native pointer and frees that pointer through a caller-supplied
 * releaser, either on an explicit release call or when the object is finalized.
 */
package com.taobao.pexode.entity;

import android.graphics.Bitmap;

public class NativeBitmap {

    public interface NativeReleaser {
        void release(long ptr);
    }

    private final NativeReleaser releaser;

    private final Bitmap bitmap;

    private long nativePtr;

    public NativeBitmap(Bitmap bitmap, long ptr, NativeReleaser releaser) {
        this.bitmap = bitmap;
        this.nativePtr = ptr;
        this.releaser = releaser;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    /**
     * Being synchronized with the zero check ensures concurrent callers invoke the releaser once;
     * afterwards getNativePtr returns 0.
     */
    public synchronized void release() {
        if (this.nativePtr != 0) {
            releaser.release(this.nativePtr);
            this.nativePtr = 0;
        }
    }

    @Override
    protected void finalize() {
        try {
            this.release();
            super.finalize();
        } catch (Throwable e) {
            // ignore
        }
    }

}
