/*
 * Wraps a native beauty object. The static block loads the shared library and the constructor
 * creates the handle. Each public method forwards that handle, with its arguments, to native code.
 * destroy or finalize frees the handle and resets it to 0.
 */
package com.taobao.android.face3d;

import java.io.Serializable;

public class PortraitBeauty implements Serializable {
    static {
        // Runs once on class initialization, before any constructor can reach native code.
        FaceBeautyLoader.load();
    }

    private long nativePtr = 0;

    public PortraitBeauty() {
        nativePtr = initNativePortraitBeauty();
    }

    public boolean init(String jsonStr) {
        return nInit(nativePtr, jsonStr);
    }

    public void destroy() {
        destroyNativePortraitBeauty(nativePtr);
        nativePtr = 0;
    }

    @Override
    public void finalize() throws Throwable {
        destroyNativePortraitBeauty(nativePtr);
        nativePtr = 0;
    }

    /**
     * Returns nothing, so the output is delivered through outModel.
     */
    public void beautyInterface(float[] inData, PortraitBeautyModel outModel) {
        nBeautyInterface(nativePtr, inData, outModel);
    }

    /**
     * value and index go to native code unchecked.
     */
    public void SetFaceParam(float value, int index) {
        SetFaceParamNative(nativePtr, value, index);
    }

    public void SetDefaultFaceShapeParams() {
        SetDefaultFaceShapeParamsNative(nativePtr);
    }

    public native long initNativePortraitBeauty();

    public native void destroyNativePortraitBeauty(long ptr);

    public native boolean nInit(long ptr, String jsonStr);

    private native void nBeautyInterface(long ptr, float[] inData, PortraitBeautyModel outModel);

    private static native void SetFaceParamNative(long ptr, float value, int index);

    private static native void SetDefaultFaceShapeParamsNative(long ptr);
}
