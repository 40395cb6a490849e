/*
 * Wraps a platform android.graphics.SurfaceTexture in the field inner and forwards each public
 * call to it unchanged, so the platform class's own rules on threads, GL context and call order
 * still apply. @Keep keeps the class and its members from being removed or renamed by code
 * shrinking. getInner hands the wrapped object to code that needs the platform type.
 */
package com.alibaba.marvel.java.debug;

import android.os.Build;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

@Keep
public class SurfaceTexture {
    private static final String MOCK_SurfaceTexture_TAG = "mock_texture";
    private static final boolean ENABLE_LOG = false;

    /**
     * Set by whichever constructor runs and never reassigned here. It is package-private, so other
     * code in this package can reach it directly.
     */
    android.graphics.SurfaceTexture inner;

    /**
     * Reads the method name at index 3 of the current thread's stack trace, so which frame it
     * names depends on how many frames the runtime puts above the caller.
     */
    private String getMethodName() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        return stackTrace[3].getMethodName();
    }

    public SurfaceTexture(int texName) {
        inner = new android.graphics.SurfaceTexture(texName);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public SurfaceTexture(int texName, boolean singleBufferMode) {
        inner = new android.graphics.SurfaceTexture(texName, singleBufferMode);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public SurfaceTexture(boolean singleBufferMode) {
        inner = new android.graphics.SurfaceTexture(singleBufferMode);
    }

    public void setOnFrameAvailableListener(@Nullable android.graphics.SurfaceTexture.OnFrameAvailableListener l) {
        inner.setOnFrameAvailableListener(l);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setOnFrameAvailableListener(@Nullable android.graphics.SurfaceTexture.OnFrameAvailableListener l,
                                            @Nullable Handler handler) {
        inner.setOnFrameAvailableListener(l, handler);
    }

    public void setDefaultBufferSize(int width, int height) {
        inner.setDefaultBufferSize(width, height);
    }

    public void updateTexImage() {
        inner.updateTexImage();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void releaseTexImage() {
        inner.releaseTexImage();
    }

    public void detachFromGLContext() {
        inner.detachFromGLContext();
    }

    public void attachToGLContext(int texName) {
        inner.attachToGLContext(texName);
    }

    public void getTransformMatrix(float[] mtx) {
        inner.getTransformMatrix(mtx);
    }

    public long getTimestamp() {
        return inner.getTimestamp();
    }

    public void release() {
        inner.release();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isReleased() {
        return inner.isReleased();
    }

    /**
     * Returns the same instance the wrapper forwards to, so calls made on it change this wrapper's
     * state too.
     */
    public android.graphics.SurfaceTexture getInner() {
        return inner;
    }
}
