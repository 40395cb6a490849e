/*
 * Static EGL14 helpers set up a GLES2 context, make surfaces for it and bind them. The usual order
 * is createEglContext, then createPbufferSurface or createWindowSurface with the returned display
 * and config, then makeCurrent. Failures are logged through FastCutHeaderConfig and returned as
 * null or false instead of thrown.
 */
package com.taobao.lego.utils;

import android.annotation.SuppressLint;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import java.util.concurrent.locks.ReentrantLock;

/**
 * EGL 帮助方法
 */
@SuppressLint("NewApi")
public class EglHelper {
    /**
     * Bundles the three handles that the surface and makeCurrent helpers need later.
     */
    public static class EglContextInfo {
        public EGLContext context;
        public EGLConfig config;
        public EGLDisplay display;

        public EglContextInfo(EGLContext context, EGLConfig config, EGLDisplay display) {
            this.context = context;
            this.config = config;
            this.display = display;
        }
    }

    /**
     * This single static lock serializes every makeCurrent call in the process, across all
     * threads.
     */
    private static final ReentrantLock glLock = new ReentrantLock();

    /**
     * 创建 EGL Context
     */
    public static EglContextInfo createEglContext() {
        EGLDisplay eglDisplay = null;
        EGLContext mEGLContext;
        EGLConfig config = null;
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            FastCutHeaderConfig.logError("eglGetdisplay faild:");
            return null;
        }

        // eglInitialize writes the major version into slot 0 and the minor version into slot 1.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            FastCutHeaderConfig.logError("eglInitialize failed:");
            return null;
        }

        int[] attrs = new int[]{
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                0x3142, 1, // EGL_RECORDABLE_ANDROID
                EGL14.EGL_NONE
        };
        // Asks for at most one matching config and uses the first slot.
        EGLConfig[] configs = new EGLConfig[1];
        int[] configNum = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attrs, 0, configs, 0, configs.length, configNum, 0)) {
            FastCutHeaderConfig.logError("eglChooseConfig failed:");
            return null;
        }
        config = configs[0];

        // When a context is current on this thread, the new context shares GL objects with it.
        // Otherwise this is EGL_NO_CONTEXT and nothing is shared.
        EGLContext eglContext = EGL14.eglGetCurrentContext();
        mEGLContext = EGL14.eglCreateContext(eglDisplay, configs[0], eglContext, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE}, 0);
        if (mEGLContext == EGL14.EGL_NO_CONTEXT) {
            FastCutHeaderConfig.logError("eglCreateContext failed:");
            return null;
        }

        return new EglContextInfo(mEGLContext, config, eglDisplay);

    }

    /**
     * 创建 离屏 Surface
     */
    public static EGLSurface createPbufferSurface(EGLDisplay display, EGLConfig config, int width, int height) {
        // The attribute list is key/value pairs ending with EGL_NONE. Failure returns null rather
        // than EGL_NO_SURFACE, so callers test for null.
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, config, new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            FastCutHeaderConfig.logError("eglCreateWindowSurface");
            eglSurface = null;
        }
        return eglSurface;
    }

    /**
     * 创建 window Surface
     */
    public static EGLSurface createWindowSurface(EGLDisplay display, EGLConfig config, Object surface) {
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            FastCutHeaderConfig.logError("eglCreateWindowSurface");
            eglSurface = null;
        }
        return eglSurface;
    }

    /**
     * 调用 eglMakeCurrent
     *
     * @param surface 使用的 surface
     * @param config 使用的 config
     * @param display 使用的 display
     * @param context 使用的 context
     * @param recursive 最后一个参数，是否在失败后进行一次重试
     * @return 调用是否成功
     */
    public static boolean makeCurrent(EGLSurface surface, EGLConfig config, EGLDisplay display, EGLContext context, boolean recursive) {
        // A null surface, as returned by the create helpers on failure, is rejected without
        // touching EGL or the lock.
        if (surface == null) {
            return false;
        }

        final ReentrantLock currentLock = glLock;
        try {
            currentLock.lock();
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                // On EGL_BAD_CONTEXT with recursive true, a fresh GLES2 context is created and
                // binding is tried once more with recursive false, so at most one retry happens.
                // The lock is reentrant, so the nested call reacquires it on the same thread. The
                // new context is not returned to the caller.
                if (recursive && EGL14.eglGetError() == EGL14.EGL_BAD_CONTEXT) {
                    EGLContext eglContext = EGL14.eglCreateContext(display, config, EGL14.eglGetCurrentContext(), new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                            EGL14.EGL_NONE}, 0);
                    if (eglContext == EGL14.EGL_NO_CONTEXT) {
                        FastCutHeaderConfig.logError("eglCreateContext failed:");
                        return false;
                    }

                    return makeCurrent(surface, config, display, eglContext, false);
                } else {
                    FastCutHeaderConfig.logError("eglMakeCurrent failed:");
                    return false;
                }
            } else {
                return true;
            }
        } finally {
            currentLock.unlock();
        }
    }
}
