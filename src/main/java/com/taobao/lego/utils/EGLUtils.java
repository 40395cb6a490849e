/*
 * Static helpers for EGL14: set up a display, an RGB888 GLES2 config and a context, create pbuffer
 * or window surfaces, and make a surface current. Each failure is logged through
 * GLCommonUtils.checkEglError and returned as null or false rather than thrown. makeCurrent runs
 * under one class-wide lock and can rebuild a lost context once.
 */
package com.taobao.lego.utils;

import android.annotation.SuppressLint;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class EGLUtils {
    /**
     * One lock shared by every makeCurrent call in the process, so eglMakeCurrent calls from
     * different threads never overlap.
     */
    private static final ReentrantLock mSurfaceLock = new ReentrantLock();

    /**
     * Plain holder for the context, config and display that eglSetup produces, passed back into
     * the surface and makeCurrent helpers.
     */
    public static class EGLObject {
        public EGLContext context;
        public EGLConfig config;
        public EGLDisplay display;

        public EGLObject(EGLContext context, EGLConfig config, EGLDisplay display) {
            this.context = context;
            this.config = config;
            this.display = display;
        }
    }

    /**
     * Returns null as soon as any step fails: getting the display, initializing it, choosing a
     * config or creating the context.
     */
    public static EGLObject eglSetup() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            GLCommonUtils.checkEglError("eglGetdisplay faild:");
            return null;
        }

        // eglInitialize writes the major version into version[0] and the minor into version[1].
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            GLCommonUtils.checkEglError("eglInitialize failed:");
            return null;
        }

        // EGL_RECORDABLE_ANDROID asks for a config whose surfaces can feed a video encoder,
        // alongside GLES2 rendering.
        int EGL_OPENGL_ES2_BIT = 0x0004;
        int EGL_RECORDABLE_ANDROID = 0x3142;
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };

        int[] numConfigs = new int[1];
        EGLConfig[] eglConfigs = new EGLConfig[1];
        // At most one config is requested, and the first match is used.
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, eglConfigs,
                0, eglConfigs.length, numConfigs, 0)) {
            GLCommonUtils.checkEglError("eglChooseConfig failed:");
            return null;
        }
        EGLConfig config = eglConfigs[0];
        int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] contextAttribs = {
                EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // The new context shares objects with whatever context is current on the calling thread;
        // if none is current, it shares nothing.
        EGLContext context = EGL14.eglCreateContext(display, eglConfigs[0],
                EGL14.eglGetCurrentContext(), contextAttribs, 0);
        if (context == EGL14.EGL_NO_CONTEXT) {
            GLCommonUtils.checkEglError("eglCreateContext failed:");
            return null;
        }
        return new EGLObject(context, config, display);
    }

    public static EGLSurface createOffscreenSurface(EGLDisplay eglDisplay, EGLConfig eglConfig, int width, int height) {
        // A pbuffer surface of the given size, drawn to without any window.
        int[] attributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, attributes, 0);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            GLCommonUtils.checkEglError("eglCreateWindowSurface");
            return null;
        }
        return eglSurface;
    }

    /**
     * Surface is passed through unchecked to eglCreateWindowSurface with no extra attributes.
     */
    public static EGLSurface createEGLSurface(EGLDisplay eglDisplay, EGLConfig eglConfig, Object surface) {
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig,
                surface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            GLCommonUtils.checkEglError("eglCreateWindowSurface");
            return null;
        }
        return eglSurface;
    }

    public static boolean makeCurrent(EGLSurface surface, EGLConfig eglConfig, EGLDisplay eglDisplay,
                                      EGLContext eglContext, boolean useMirror) {
        // A null surface fails at once, without taking the lock.
        if (surface == null) {
            return false;
        }
        ReentrantLock lock = mSurfaceLock;
        try {
            lock.lock();
            // The same surface serves as both draw and read target.
            if (EGL14.eglMakeCurrent(eglDisplay, surface, surface, eglContext))
                return true;
            // 上下文丢失时重建一次上下文再重试
            if (useMirror && (EGL14.eglGetError() == EGL14.EGL_CONTEXT_LOST)) {
                int[] contextAttribs = {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                };
                EGLContext context = EGL14.eglCreateContext(eglDisplay, eglConfig,
                        EGL14.eglGetCurrentContext(), contextAttribs, 0);
                if (context == EGL14.EGL_NO_CONTEXT) {
                    GLCommonUtils.checkEglError("eglCreateContext failed:");
                    return false;
                }
                return makeCurrent(surface, eglConfig, eglDisplay, context, false);
            }
            // Any other failure is logged, and false is returned after the lock is released.
            GLCommonUtils.checkEglError("eglMakeCurrent failed:");
        } finally {
            lock.unlock();
        }
        return false;
    }
}
