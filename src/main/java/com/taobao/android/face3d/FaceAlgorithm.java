/*
 * Wraps a native pose object whose handle is created in the constructor and kept in nativePtr.
 * Each later call passes that handle to a native method. initialize must load the shared library
 * through FaceBeautyLoader before any instance is built. destroy or finalization frees the handle
 * and then zeroes the field.
 */
package com.taobao.android.face3d;

import java.io.Serializable;

public class FaceAlgorithm implements Serializable {

    private long nativePtr;

    private static native float[] ReturnPose(long ptr, float[] result, int uHeiht, int vWidht, int fov);

    private static native float[] ReturnSmilePose(long ptr, float[] result, int uHeiht, int vWidht, int fov);

    public native long initNativeFaceAlgorithm();

    public native void destroyNativeFaceAlgorithm(long ptr);

    public native boolean initNativeData(long ptr, String path);

    public static void initialize() throws UnsatisfiedLinkError {
        FaceBeautyLoader.load();
    }

    public FaceAlgorithm() {
        this.nativePtr = initNativeFaceAlgorithm();
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public boolean initPoseData(String filename) {
        return initNativeData(this.nativePtr, filename);
    }

    public void destroy() {
        destroyNativeFaceAlgorithm(this.nativePtr);
        // After destroy, finalize passes 0 to the native destroy instead of the already freed
        // handle.
        this.nativePtr = 0;
    }

    @Override
    public void finalize() throws Throwable {
        destroyNativeFaceAlgorithm(this.nativePtr);
        this.nativePtr = 0;
    }

    /**
     * Height, width and fov go to native code unchecked, together with the current handle.
     */
    public float[] GetPose(float[] result, int uHeiht, int vWidht, int fov) {
        return ReturnPose(this.nativePtr, result, uHeiht, vWidht, fov);
    }


    public float[] GetSmilePose(float[] result, int uHeiht, int vWidht, int fov) {
        return ReturnSmilePose(this.nativePtr, result, uHeiht, vWidht, fov);
    }
}
