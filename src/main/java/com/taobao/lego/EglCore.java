/*
 * Owns one EGL display, one OpenGL ES 2 context and a 1x1 pbuffer surface, all created in the
 * constructor so the object can be used at once. Window surfaces for output targets are created
 * from the same config. makeCurrent, makeEglSurfaceCurrent and makeNothingCurrent choose which
 * surface the context is bound to on the calling thread. The pbuffer gives the context something
 * to bind when no window surface is in use. release destroys the pbuffer, the context and the
 * display in that order and nulls the display and context fields.
 */
package com.taobao.lego;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

public class EglCore {
    /**
     * Tag used only by checkEglError's log lines.
     */
    private static String TAG = "EglManager";

    private EGLDisplay eglDisplay = null;
    private EGLContext eglContext = null;
    /**
     * Has a single slot: eglChooseConfig is asked for at most one match, and every surface created
     * here uses eglConfigs[0].
     */
    private EGLConfig[] eglConfigs = null;

    public EGLSurface getEglSurface() {
        return eglSurface;
    }

    /**
     * Default pbuffer surface owned by this object; it is destroyed in release.
     */
    private EGLSurface eglSurface = null;

    public EglCore() {
         initEgl();
         // The 1x1 pbuffer lets the context be made current before any window surface exists.
         eglSurface = createPbufferSurface(1, 1);
    }


    private void initEgl() {
         eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
         if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
             throw new RuntimeException("unable to get EGL14 display");
         }

         int[] version = new int[2];
         // The major version is written into version[0] and the minor into version[1].
         if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
             eglDisplay = null;
             throw new RuntimeException("unable to initialize EGL14");
         }

        // Asks for 8-bit red, green and blue and an ES2-renderable config; no alpha size is
        // requested, so the chosen config may have any alpha depth.
        int[] attribList = new int[]{
                 EGL14.EGL_RED_SIZE, 8,
                 EGL14.EGL_GREEN_SIZE, 8,
                 EGL14.EGL_BLUE_SIZE, 8,
                 EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                 0x3142, 1, // EGL_RECORDABLE_ANDROID
                 EGL14.EGL_NONE
         };

         eglConfigs = new EGLConfig[1];
         int[] numConfigs = new int[1];
         if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, eglConfigs, 0, eglConfigs.length, numConfigs, 0)) {
             throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
         }


        int[] contextAttrs = {
                 EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                 EGL14.EGL_NONE
         };

         // Shares objects with the context current on the calling thread; if none is current,
         // eglGetCurrentContext returns EGL_NO_CONTEXT and the new context is unshared.
         eglContext = EGL14.eglCreateContext(eglDisplay, eglConfigs[0], EGL14.eglGetCurrentContext(), contextAttrs, 0);
         // checkEglError only logs, so failures reach the caller only through the check below.
         checkEglError("eglCreateContext");
         if (eglContext == null) {
             throw new RuntimeException("null context");
         }
    }

    /**
     * EGL errors are logged, not thrown, so the caller gets whatever eglCreateWindowSurface
     * returned.
     */
    public EGLSurface createWindowSurface(Surface surface) {

         int[] surfaceAttribs = {EGL14.EGL_NONE};
         EGLSurface eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfigs[0], surface, surfaceAttribs, 0);
         checkEglError("eglCreateWindowSurface");

         return eglSurface;
    }

    /**
     * Same as createWindowSurface, but takes any object EGL14 accepts as a native window, such as
     * a SurfaceTexture or SurfaceHolder.
     */
    public EGLSurface createWindowSurfaceFor(Object surface) {

        int[] surfaceAttribs = {EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfigs[0], surface, surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");

        return eglSurface;
    }

    /**
     * Does nothing once release has cleared the display.
     */
    public void destroySurface(EGLSurface surface) {
        if (eglDisplay != null) {
            EGL14.eglDestroySurface(eglDisplay, surface);
        }
    }

    /**
     * Binds the surface for both drawing and reading on the calling thread; a context can be
     * current on only one thread at a time.
     */
    public void makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(eglDisplay, surface, surface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Returns false after release instead of calling into EGL.
     */
    public boolean swapBuffers(EGLSurface surface) {
        if (eglDisplay != null) {
            return EGL14.eglSwapBuffers(eglDisplay, surface);
        }
        return false;
    }

    /**
     * Unlike the window-surface methods, a null result throws here.
     */
    public EGLSurface createPbufferSurface(int width, int height) {

        int[] surfaceAttribs = new int[]{
                 EGL14.EGL_WIDTH,width,
                 EGL14.EGL_HEIGHT,height,
                 EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfigs[0], surfaceAttribs, 0);
        if (eglSurface == null) {
             throw new RuntimeException("surface was null");
        }

        return eglSurface;
    }
    public void makeEglSurfaceCurrent() {
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeContext failed");
        }
    }

    /**
     * Unbinds the context from the calling thread so that another thread can make it current.
     */
    public void makeNothingCurrent(){
        if (!EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    private void destroyEglSurface() {
        if (eglSurface != null) {
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = null;
        }
    }

    public void release() {
        destroyEglSurface();

        // eglReleaseThread frees the calling thread's EGL state before eglTerminate closes the
        // display.
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(eglDisplay);

        eglDisplay = null;
        eglContext = null;

    }

    /**
     * Logs each code eglGetError reports, in hex, until it returns EGL_SUCCESS; it never throws.
     */
    public static void checkEglError(String msg) {
        int error;
        while ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            Log.e(TAG, msg + ": eglGetError: 0x" + Integer.toHexString(error));
        }
    }
}
