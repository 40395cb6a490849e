/*
 * Implements the driver over EGL 1.4 with one context per queue index. initialize with index 0
 * must run first. It picks the config and creates the primary context and the shared contexts for
 * every other index. When surfaceless binding fails, it also creates a 1x1 pbuffer per index.
 * Later indexes only make their prepared context current on their own thread. Window outputs are
 * EGL window surfaces made with the same config, and commit stamps an optional presentation time
 * before swapping.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.support.annotation.Nullable;

import com.taobao.retrovk.opengl.EGLDescription;
import com.taobao.retrovk.opengl.EGLSupport;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.logging.Log;

public class DriverEGL extends Driver {
    public static final String ANDROID_presentation_time = "EGL_ANDROID_presentation_time";

    /**
     * Bit in extensionSet that enables presentation timestamps in commit.
     */
    public static final int ANDROID_PRESENTATION_TIME_BIT = 0x01;

    /**
     * Set by doInitializePrimary and used by createWindowRenderOutput, so window outputs need
     * index 0 initialized first.
     */
    private EGLConfig config = null;

    final EGLDisplay display;
    private final EGLContext[] contexts; // one context per queue
    private final EGLSurface[] surfaces; // fallback pbuffer surface per queue
    /**
     * Bit set from parseExtensionString and read in commit.
     */
    private final int extensionSet;
    private final int queueCount;
    private final String instanceName;
    private final Tracker tracker;

    DriverEGL(EGLDisplay display, int queueCount, String instanceName, Tracker tracker) {
        this.display = display;
        this.queueCount = queueCount;
        this.instanceName = instanceName;
        this.contexts = new EGLContext[queueCount];
        this.surfaces = new EGLSurface[queueCount];

        // Filled with EGL sentinels instead of null, so release's surface check works and
        // setCurrent binds no surface when surfaceless binding succeeded.
        for (int i = 0; i < queueCount; ++i) {
            contexts[i] = EGL14.EGL_NO_CONTEXT;
            surfaces[i] = EGL14.EGL_NO_SURFACE;
        }

        String extensionString = EGL14.eglQueryString(display, EGL14.EGL_EXTENSIONS);
        extensionSet = parseExtensionString(extensionString);

        this.tracker = tracker;
    }

    public EGLDescription getDescription() {
        return EGLSupport.getDescription(display);
    }

    @Override
    int getGraphicsQueueCount() {
        return queueCount;
    }

    @Override
    String getInstanceName() {
        return instanceName;
    }

    @Override
    boolean setCurrent(int queueIndex, RenderOutput surface) {
        // A null output binds the queue's fallback pbuffer, or no surface at all when surfaceless
        // binding worked during initialization.
        final RenderOutputEGL renderOutput = (RenderOutputEGL) surface;
        EGLContext context = contexts[queueIndex];

        if (null == renderOutput) {
            EGLSurface defaultSurface = surfaces[queueIndex];
            if (!EGL14.eglMakeCurrent(display, defaultSurface, defaultSurface, context)) {
                Log.fe("EGL", "failed to switch to the default surface: %d", EGL14.eglGetError());
                return false;
            }
        } else {
            EGLSurface eglSurface = renderOutput.getSurface();
            if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
                Log.e("EGL", "failed to set current surface: " + EGL14.eglGetError());
               return false;
            }
        }

        return true;
    }

    @Override
    boolean commit(int queueIndex, RenderOutput surface) {
        final RenderOutputEGL renderOutput = (RenderOutputEGL) surface;
        final EGLSurface eglSurface = renderOutput.getSurface();
        final long timestamp = renderOutput.getTimestamp();

        // A timestamp of Long.MIN_VALUE means none; a failed timestamp is only logged, and the
        // swap still happens.
        if (0 < (extensionSet & ANDROID_PRESENTATION_TIME_BIT)) {
            if (Long.MIN_VALUE != timestamp) {
                if (!EGLExt.eglPresentationTimeANDROID(display, eglSurface, timestamp)) {
                    Log.fe("EGL", "failed to set timestamp: 0x%x", EGL14.eglGetError());
                }
            }
        }

        // Rebinds framebuffer 0, the surface's own, before presenting.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        boolean swapped = EGL14.eglSwapBuffers(display, eglSurface);
        if (!swapped) {
            Log.fe("EGL", "eglSwapBuffers failed: 0x%x", EGL14.eglGetError());
        }
        return swapped;
    }

    @Override
    int initialize(int queueIndex, @Nullable Object opaqueConfigOrChooser) throws Exception {
        // Index 0 builds every context; the other indexes only bind what it prepared.
        if (0 == queueIndex) {
            return doInitializePrimary(opaqueConfigOrChooser);
        } else {
            return doInitialize(queueIndex);
        }
    }

    // create the primary context and the contexts shared with it
    private int doInitializePrimary(@Nullable Object opaqueConfigOrChooser) throws Exception {
        if (opaqueConfigOrChooser instanceof EGLConfig) {
            config = (EGLConfig) opaqueConfigOrChooser;
        } else {
            // Anything other than an EGLConfig is cast to a chooser, so another type fails with a
            // ClassCastException, and null fails when choose is called.
            EGLConfigChooser chooser = (EGLConfigChooser) opaqueConfigOrChooser;
            config = chooser.choose(display);
        }

        int appliedVersion;
        int config_RENDERABLE_TYPE = getConfigAttribI(display, config, EGL14.EGL_RENDERABLE_TYPE);
        // 0x40: EGL_OPENGL_ES3_BIT_KHR
        if ((0x40 & config_RENDERABLE_TYPE) > 0) {
            appliedVersion = 3;
        } else {
            appliedVersion = 2;
        }

        Log.fi("EGL", "creating a v%d context", appliedVersion);

        int[] context_attrib = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, appliedVersion,
            EGL14.EGL_NONE,
        };

        contexts[0] = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, context_attrib, 0);
        if (EGL14.EGL_NO_CONTEXT == contexts[0]) {
            throw new EGLException();
        }

        { // surfaceless context support
            int[] surfaceless_attrib = {
                EGL14.EGL_WIDTH, 1,
                EGL14.EGL_HEIGHT, 1,
                EGL14.EGL_NONE
            };

            // Binding with no surface tests surfaceless support; on success every slot keeps
            // EGL_NO_SURFACE.
            if (EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, contexts[0])) {
                // we don't need the fallback surface
                Log.i("EGL", "EGL_KHR_surfaceless_context is supported");
            } else {
                Log.i("EGL", "EGL_KHR_surfaceless_context not supported");
                surfaces[0] = EGL14.eglCreatePbufferSurface(display, config, surfaceless_attrib, 0);
                if (EGL14.EGL_NO_SURFACE == surfaces[0]) {
                    throw new EGLException();
                }

                if (!EGL14.eglMakeCurrent(display, surfaces[0], surfaces[0], contexts[0])) {
                    throw new EGLException();
                }

                // The pbuffers for the other indexes are made now but bound only when doInitialize
                // runs on their threads.
                for (int i = 1; i < queueCount; ++i) {
                    surfaces[i] = EGL14.eglCreatePbufferSurface(display, config, surfaceless_attrib, 0);
                    if (EGL14.EGL_NO_SURFACE == surfaces[i]) {
                        throw new EGLException();
                    }
                }
            }
        }

        // create the contexts of the other queues, sharing with the primary one
        for (int i = 1; i < queueCount; ++i) {
            // Passing contexts[0] as the share context lets textures and buffers made on one queue
            // be used on another.
            contexts[i] = EGL14.eglCreateContext(display, config, contexts[0], context_attrib, 0);
            if (EGL14.EGL_NO_CONTEXT == contexts[i]) {
                throw new EGLException();
            }
        }

        return appliedVersion;
    }

    private int doInitialize(int queueIndex) throws Exception {
        // Binds the context and fallback surface prepared by index 0 to the calling thread, which
        // then owns this queue's context.
        if (!EGL14.eglMakeCurrent(display, surfaces[queueIndex], surfaces[queueIndex], contexts[queueIndex])) {
            throw new EGLException();
        }

        // Secondary queues report version 0; only index 0 returns the applied version.
        return 0;
    }

    @Override
    void release(int queueIndex) {
        // Unbinds the calling thread first; the context and the queue's fallback surface are then
        // destroyed and reset to sentinels.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);

        if (EGL14.EGL_NO_SURFACE != surfaces[queueIndex]) {
            EGL14.eglDestroySurface(display, surfaces[queueIndex]);
            surfaces[queueIndex] = EGL14.EGL_NO_SURFACE;
        }

        EGL14.eglDestroyContext(display, contexts[queueIndex]);
        contexts[queueIndex] = EGL14.EGL_NO_CONTEXT;
    }

    @Override
    RenderOutput createWindowRenderOutput(Object surface) {
        int[] surface_attrib = {
                EGL14.EGL_NONE
        };
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, surface_attrib, 0);
        if (EGL14.EGL_NO_SURFACE == eglSurface) {
            // The failure is reported to the tracker but not thrown, so the returned output may
            // hold EGL_NO_SURFACE.
            tracker.sendError(0, new EGLException("eglCreateWindowSurface"));
        }

        return new RenderOutputEGL(this, eglSurface);
    }

    @Override
    RenderOutput createWindowRenderOutputFromEglSurface(EGLSurface eglSurface) throws RuntimeException {
        if (EGL14.EGL_NO_SURFACE == eglSurface) {
            tracker.sendError(0, new EGLException("eglCreateWindowSurface"));
        }

        return new RenderOutputEGL(this, eglSurface);
    }

    void destroySurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(display, eglSurface);
    }

    /**
     * Only the presentation-time extension is recognised; a null string, as from a failed query,
     * yields no bits.
     */
    static int parseExtensionString(@Nullable String extensionChars) {
        if (null == extensionChars) {
            return 0;
        }

        if (extensionChars.contains(ANDROID_presentation_time)) {
            return ANDROID_PRESENTATION_TIME_BIT;
        }

        return 0;
    }

    private int getConfigAttribI(EGLDisplay display, EGLConfig config, int item) throws Exception {
        int[] value = new int[1];
        // Throws when the query fails instead of returning a default.
        if (!EGL14.eglGetConfigAttrib(display, config, item, value, 0)) {
            throw new EGLException();
        }
        return value[0];
    }
}
