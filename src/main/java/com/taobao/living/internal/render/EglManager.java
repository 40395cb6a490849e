package com.taobao.living.internal.render;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import com.taobao.lego.EglCore;

/**
 * The render thread's EGL context under the names its drawers call, on the tree's lego EglCore
 * (a recordable GLES2 context with a 1x1 offscreen surface): makeEGLContext makes it current on
 * that surface, releaseEGLContext lets it go again, and window surfaces are made, made current,
 * stamped and swapped through it.
 */
public class EglManager {
    private final EglCore mCore = new EglCore();

    public EGLSurface getOffSurface() {
        return mCore.getEglSurface();
    }

    public void makeEGLContext() {
        mCore.makeEglSurfaceCurrent();
    }

    public void makeCurrentSurface(EGLSurface surface) {
        mCore.makeCurrent(surface);
    }

    public void releaseEGLContext() {
        mCore.makeNothingCurrent();
    }

    /** The window is a Surface or a SurfaceTexture. */
    public EGLSurface makeEGLSurface(Object surface) {
        return mCore.createWindowSurfaceFor(surface);
    }

    public void releaseEGLSurface(EGLSurface surface) {
        mCore.destroySurface(surface);
    }

    public void setSurfacePts(EGLSurface surface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY), surface, nsecs);
    }

    public boolean swapSurfaceBuffers(EGLSurface surface) {
        return mCore.swapBuffers(surface);
    }

    public void release() {
        mCore.release();
    }
}
