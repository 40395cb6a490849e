/*
 * Pairs an EGL window surface with its size; destroy releases the EGL surface and needs the
 * display it was created on.
 */
package com.taobao.gpuviewx.base.gl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.taobao.gpuviewx.base.Size;

@SuppressWarnings("unused")
public final class GLSurface {

    /**
     * Factory that turns a platform surface object and a size into a GLSurface.
     */
    public interface ISurfaceCreator {

        GLSurface createWindowSurface(Object surface, Size<Integer> size);
    }

    public final EGLSurface surface;
    public final Size<Integer> size;

    public GLSurface(EGLSurface surface, Size<Integer> size) {
        this.surface = surface;
        this.size = size;
    }

    public final void destroy(EGLDisplay display) {
        EGL14.eglDestroySurface(display, surface);
    }
}
