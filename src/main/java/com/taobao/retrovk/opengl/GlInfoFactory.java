/*
 * Creates an ES 2 pbuffer config, context and surface on the given display, makes them current
 * just long enough for GlInfo to read the version, and then restores the thread's previous EGL
 * binding. Each failure path releases whatever it had already created before returning null, and
 * the finally block destroys the context and surface on every path after both exist.
 */
package com.taobao.retrovk.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.support.annotation.Nullable;

/**
 * Reads the OpenGL ES version of a display through a short-lived 1x1 pbuffer context, leaving the
 * caller's current context as it was.
 */
public final class GlInfoFactory {

    private GlInfoFactory() {
    }

    /** Null when the display gives no ES 2 pbuffer config, context or surface. */
    @Nullable
    public static GlInfo create(EGLDisplay display) {
        final EGLConfig[] configs = new EGLConfig[1];
        final int[] count = new int[1];
        final int[] configAttribs = {
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        };
        // At most one config is asked for; a successful call with count 0 means nothing matched,
        // and configs[0] would be unset.
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, count, 0) || 0 == count[0]) {
            return null;
        }
        final int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        final EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        if (null == context || EGL14.EGL_NO_CONTEXT.equals(context)) {
            return null;
        }
        // A context must be bound to a surface to be made current, so the smallest 1x1 pbuffer
        // serves.
        final int[] surfaceAttribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        final EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0);
        if (null == surface || EGL14.EGL_NO_SURFACE.equals(surface)) {
            EGL14.eglDestroyContext(display, context);
            return null;
        }

        // eglMakeCurrent replaces the thread's binding, so the caller's display, context and both
        // surfaces are saved first in order to put them back afterwards.
        final EGLDisplay lastDisplay = EGL14.eglGetCurrentDisplay();
        final EGLContext lastContext = EGL14.eglGetCurrentContext();
        final EGLSurface lastDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        final EGLSurface lastRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        try {
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return null;
            }
            final GlInfo version = new GlInfo();
            // GlInfo's version is read here, while the temporary context is current on this
            // thread.
            version.initialize(0);
            return version;
        } finally {
            // With no previous display there is nothing to restore, so the temporary context is
            // unbound instead; EGL defers destroying a context or surface that is still current,
            // and unbinding lets the destroys below take effect at once.
            if (EGL14.EGL_NO_DISPLAY.equals(lastDisplay)) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            } else {
                EGL14.eglMakeCurrent(lastDisplay, lastDraw, lastRead, lastContext);
            }
            // This also runs when eglMakeCurrent fails and the method returns null.
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
        }
    }
}
