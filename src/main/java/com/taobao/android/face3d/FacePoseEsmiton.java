/*
 * Holds a native handle created in the constructor and passes it to the native estimator in
 * getPoseEsmition. destroy or finalize frees the handle, then zeroes the field. initialize must
 * load the shared library first.
 */
package com.taobao.android.face3d;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class FacePoseEsmiton implements Serializable {
    private long nativePtr;

    public native long initNativeFacePoseEsmiton();

    public native void destroyNativeFacePoseEsmiton(long ptr);

    public native int returnNativePoseEsmition(long ptr, float[] result,float[] output);

    public static void initialize() throws UnsatisfiedLinkError
    {
        FaceBeautyLoader.load();
    }

    // 获取内存地址
    public long getNativePtr() {
        return nativePtr;
    }

    public FacePoseEsmiton() {
        this.nativePtr = initNativeFacePoseEsmiton();
    }

    public void getPoseEsmition(@NonNull float[] result, @NonNull float[] output)
    {
        // The native int result is dropped, so output reaches the caller only through the arrays.
        returnNativePoseEsmition(this.nativePtr, result, output);
    }

    public void destroy() {
        destroyNativeFacePoseEsmiton(this.nativePtr);
        this.nativePtr = 0;
    }

    @Override
    public void finalize() throws Throwable{
        destroyNativeFacePoseEsmiton(this.nativePtr);
        this.nativePtr = 0;
    }
}
