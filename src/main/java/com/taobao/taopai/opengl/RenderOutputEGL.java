/*
 * Wraps an EGL surface as a RenderOutput. Its width and height are read with eglQuerySurface at
 * construction and again on each refresh, then cached. close hands the surface to the
 * EGLContextManager for destruction and replaces it with EGL_NO_SURFACE.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.taobao.tixel.log.TixelLog;

public final class RenderOutputEGL extends RenderOutput
{
    private final EGLContextManager display;
    private EGLSurface surface;

    private int width;

    private int height;

    public RenderOutputEGL(EGLContextManager display, EGLSurface surface) {
        this.display = display;
        this.surface = surface;

        querySize();
    }

    EGLSurface getSurface() {
        return this.surface;
    }

    @Override
    public void close() {
        // After destruction the field holds EGL_NO_SURFACE, so getSurface no longer returns the
        // destroyed handle.
        display.destroySurface(surface);
        surface = EGL14.EGL_NO_SURFACE;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public void refresh() {
        querySize();
    }

    private void querySize() {
        final EGLDisplay display = this.display.display;
        final int[] value = new int[1];

        // When a query fails, only the EGL error code is logged and value keeps its previous
        // content; on this first query that content is 0.
        if (!EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, value, 0)) {
            TixelLog.errorFormat("RenderOutputEGL", "error getting surface width: %d", EGL14.eglGetError());
        }
        this.width = value[0];

        // value is reused, so if this query fails, height takes the width just read.
        if (!EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, value, 0)) {
            TixelLog.errorFormat("RenderOutputEGL", "error getting surface height: %d", EGL14.eglGetError());
        }
        this.height = value[0];
    }
}
