/*
 * Finds the EGL context, display and config current on the calling thread and returns them as one
 * immutable EglState, or null. The surface and make-current helpers pass their arguments straight
 * to EGLUtils and return its result.
 */
package com.taobao.lego.utils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * EGL helpers of the renderer: the state current on this thread, surfaces, making current. The
 * work is EGLUtils'.
 */
public class EglUtils {

    /**
     * Holds the three EGL handles together so a caller can keep them and later create surfaces or
     * make the same context current.
     */
    public static class EglState {
        public final EGLContext context;
        public final EGLDisplay display;
        public final EGLConfig config;

        public EglState(EGLContext context, EGLDisplay display, EGLConfig config) {
            this.context = context;
            this.display = display;
            this.config = config;
        }
    }

    /**
     * The context, display and config current on the calling thread; null when no context is
     * current.
     */
    public static EglState currentState() {
        EGLContext context = EGL14.eglGetCurrentContext();
        // With no current context there is nothing to query, so null is returned before the
        // display is read.
        if (context == null || context.equals(EGL14.EGL_NO_CONTEXT)) {
            return null;
        }
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        int[] configId = new int[1];
        // The context reports only the id of its config, not the config itself.
        EGL14.eglQueryContext(display, context, EGL14.EGL_CONFIG_ID, configId, 0);
        // The attribute list asks for the config with exactly that id and ends with EGL_NONE.
        int[] attribs = {EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        // If the lookup fails or finds no config, null is returned, so a caller never gets a state
        // without a config.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0) {
            return null;
        }
        return new EglState(context, display, configs[0]);
    }

    public static EGLSurface createDummySurface(EGLDisplay display, EGLConfig config, int width, int height) {
        return EGLUtils.createOffscreenSurface(display, config, width, height);
    }

    public static EGLSurface createWindowSurface(EGLDisplay display, EGLConfig config, Object surface) {
        return EGLUtils.createEGLSurface(display, config, surface);
    }

    public static boolean makeCurrent(EGLSurface surface, EGLConfig config, EGLDisplay display,
                                      EGLContext context, boolean retryOnLost) {
        return EGLUtils.makeCurrent(surface, config, display, context, retryOnLost);
    }
}
