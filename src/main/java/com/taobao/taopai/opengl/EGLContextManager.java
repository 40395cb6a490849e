package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.support.annotation.Nullable;

import com.taobao.retrovk.opengl.GlInfo;
import com.taobao.retrovk.opengl.GlInfoFactory;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.tixel.log.TixelLog;

public class EGLContextManager extends EGLHost {
    public static final String ANDROID_presentation_time = "EGL_ANDROID_presentation_time";
    public static final int ANDROID_PRESENTATION_TIME_BIT = 0x01;

    private final int contextCount;
    private final String extensions;

    /**
     * Slot 0 is the root; the other slots share its objects.
     */
    private final EGLContext[] contexts;

    /**
     * The default surface for each context.
     */
    private final EGLSurface[] surfaces;

    /**
     * A bit field holding the available features.
     */
    private final int flags;

    /**
     * Holds the display the context is associated with.
     */
    final EGLDisplay display;

    /**
     * Holds the configuration after the context is created.
     */
    private EGLConfig config = null;

    private final ErrorReporter errorReporter;

    /**
     * @param display A valid EGLDisplay object.
     * @param contextCount How many contexts will be generated.
     * @param extensions The value returned by getName().
     * @param errorReporter for reporting errors.
     */
    EGLContextManager(
        EGLDisplay display,
        int contextCount,
        String extensions,
        ErrorReporter errorReporter) {
        this.display = display;
        this.contextCount = contextCount;
        this.extensions = extensions;

        this.contexts = new EGLContext[contextCount];
        this.surfaces = new EGLSurface[contextCount];

        for (int eachIndex = 0; eachIndex < contextCount; ++eachIndex) {
            // Empty slots hold the EGL sentinel values, never null.
            this.contexts[eachIndex] = EGL14.EGL_NO_CONTEXT;
            this.surfaces[eachIndex] = EGL14.EGL_NO_SURFACE;
        }

        this.flags = EGLContextManager.queryPresentationFlags(
            EGL14.eglQueryString(display, EGL14.EGL_EXTENSIONS));
        this.errorReporter = errorReporter;
    }

    public GlInfo createRetroContext() {
        return GlInfoFactory.create(this.display);
    }

    @Override
    int getContextCount() {
        return this.contextCount;
    }

    @Override
    String getName() {
        return this.extensions;
    }

    /**
     * Activate the context with the specified output.
     * @param contextIndex An index into the contexts.
     * @param output The rendering output, or null for the default surface.
     * @return Success or Failure.
     */
    @Override
    boolean makeCurrent(int contextIndex, RenderOutput output) {
        // Only RenderOutputEGL outputs are accepted; other types fail the cast.
        final RenderOutputEGL anOutput = (RenderOutputEGL) output;
        final EGLContext context = this.contexts[contextIndex];

        final boolean success;
        if (null == anOutput) {
            final EGLSurface surface = surfaces[contextIndex];
            // The default surface may be EGL_NO_SURFACE when surfaceless contexts are supported.
            success = EGL14.eglMakeCurrent(this.display, surface, surface, context);

            if (!success) {
                TixelLog.errorFormat("EGL", "failed to switch to the default surface: %d", EGL14.eglGetError());
            }
        }
        else {
            final EGLSurface surface = anOutput.getSurface();
            success = EGL14.eglMakeCurrent(this.display, surface, surface, context);

            if (!success) {
                TixelLog.errorFormat("EGL", "failed to set current surface: " + EGL14.eglGetError());
            }
        }
        return success;
    }

    /**
     * Provides a hint for the runtime on the time an output is presented.
     * Swap the backing buffers for a surface to the display server.
     *
     * @param contextIndex An index into the contexts.
     * @param output A RenderOutputEGL object holding the surface.
     * @return Success or Failure.
     */
    @Override
    boolean swapBuffers(int contextIndex, RenderOutput output) {
        final RenderOutputEGL renderOutput = (RenderOutputEGL)output;
        final EGLSurface surface = renderOutput.getSurface();
        // Long.MIN_VALUE means no timestamp and skips the presentation hint.
        final long presentationTime = renderOutput.getTimestamp();

        // The hint is only set when the display advertises EGL_ANDROID_presentation_time.
        if (ANDROID_PRESENTATION_TIME_BIT == (this.flags & ANDROID_PRESENTATION_TIME_BIT)) {
            if (Long.MIN_VALUE != presentationTime) {
                if (!EGLExt.eglPresentationTimeANDROID(this.display, surface, presentationTime)) {
                    TixelLog.errorFormat("EGL",
                        "failed to set timestamp: 0x%x",
                        EGL14.eglGetError());
                }
            }
        }

        /*
         * Reset the framebuffer binding.
         */
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // A failed swap is logged and returned; it does not throw.
        final boolean success = EGL14.eglSwapBuffers(this.display, surface);

        if (!success) {
            TixelLog.errorFormat("EGL", "eglSwapBuffers failed: 0x%x",
                EGL14.eglGetError());
        }
        return success;
    }

    /**
     * With index 0, creates all contexts from the given EGLConfig or EglConfigChooser
     * and returns the client version of the contexts.  With any other index, makes that
     * context current on its default surface and returns 0.
     *
     * @param contextIndex An index into the contexts array.
     * @param config Contains a reference to an EGLConfig or a EglConfigChooser.
     * @throws Exception if a context or surface cannot be created or made current.
     */
    @Override
    int createContext(int contextIndex, Object config) throws Exception {
        // Index 0 must be created first, since the other contexts share it and need its config and
        // surfaces.
        if (0 == contextIndex) {
            return this.createContextFromConfig(config);
        }
        else {
            return this.makeCurrentContext(contextIndex);
        }
    }

    private int createContextFromConfig(Object configSource) throws Exception {
        /*
         * If the caller does not set the EGLConfig handle in the object, it must supply
         * an EglConfigChooser from which the configuration is chosen.
         */
        if (configSource instanceof EGLConfig) {
            this.config = (EGLConfig)configSource;
        }
        else {
            this.config = ((EglConfigChooser)configSource).chooseConfig(this.display);
        }

        final int clientVersion;
        // ES 3 is requested only when the config can render it; otherwise ES 2 is used.
        if (0 < (this.getConfigAttrib(this.display, this.config, EGL14.EGL_RENDERABLE_TYPE) & EGLExt.EGL_OPENGL_ES3_BIT_KHR)) {
            clientVersion = 3;
        } else {
            clientVersion = 2;
        }

        TixelLog.infoFormat("EGL", "creating a v%d context", clientVersion);
        final int[] contextAttribs = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion,
            EGL14.EGL_NONE,
        };
        // Created with no share context, so it is the root of the share group.
        this.contexts[0] = EGL14.eglCreateContext(this.display, this.config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);

        if (EGL14.EGL_NO_CONTEXT == this.contexts[0]) {
            throw new EGLException();
        }

        final int[] surfaceAttribs = {
            EGL14.EGL_WIDTH, 1,
            EGL14.EGL_HEIGHT, 1,
            EGL14.EGL_NONE
        };

        // Binding no surface succeeds only when surfaceless contexts are supported.
        if (EGL14.eglMakeCurrent(this.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, this.contexts[0])) {
            /*
             * EGL_KHR_surfaceless_context is supported.  No need for surfaces.
             */
            TixelLog.infoFormat("EGL", "EGL_KHR_surfaceless_context is supported");
        }
        else {
            /*
             * This device doesn't have the extension, will use Pbuffer instead.
             */
            TixelLog.infoFormat("EGL", "EGL_KHR_surfaceless_context not supported");

            // A 1x1 pbuffer serves only to make the context current.
            this.surfaces[0] = EGL14.eglCreatePbufferSurface(this.display, this.config, surfaceAttribs, 0);
            if (EGL14.EGL_NO_SURFACE == this.surfaces[0]) {
                throw new EGLException();
            }
            if (!EGL14.eglMakeCurrent(this.display, this.surfaces[0], this.surfaces[0], this.contexts[0])) {
                throw new EGLException();
            }

            // Each shared context gets its own pbuffer, since a surface is current on one thread
            // at a time.
            for (int i = 1; i < this.contextCount; ++i) {
                this.surfaces[i] = EGL14.eglCreatePbufferSurface(this.display, this.config, surfaceAttribs, 0);
                if (EGL14.EGL_NO_SURFACE == this.surfaces[i]) {
                    throw new EGLException();
                }
            }
        }
        for (int contextIndex = 1; contextIndex < this.contextCount; ++contextIndex) {
            // Shares objects with context 0, so buffers and textures cross threads.
            this.contexts[contextIndex] = EGL14.eglCreateContext(this.display, this.config, this.contexts[0], contextAttribs, 0);

            if (EGL14.EGL_NO_CONTEXT == this.contexts[contextIndex]) {
                throw new EGLException();
            }
        }
        return clientVersion;
    }

    private int makeCurrentContext(int contextIndex) throws Exception {
        // Must be called on the thread that will own this context.
        if (!EGL14.eglMakeCurrent(this.display, this.surfaces[contextIndex], this.surfaces[contextIndex], this.contexts[contextIndex])) {
            throw new EGLException();
        }

        return 0;
    }

    @Override
    void releaseContext(int contextIndex) {
        // Unbinds the current thread first, so destruction is not deferred by a current binding.
        EGL14.eglMakeCurrent(this.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);

        if (EGL14.EGL_NO_SURFACE != this.surfaces[contextIndex]) {
            EGL14.eglDestroySurface(this.display, this.surfaces[contextIndex]);
            this.surfaces[contextIndex] = EGL14.EGL_NO_SURFACE;
        }

        EGL14.eglDestroyContext(this.display, this.contexts[contextIndex]);
        this.contexts[contextIndex] = EGL14.EGL_NO_CONTEXT;
    }

    static int queryPresentationFlags(@Nullable String extensions) {
        final int flags;

        // Plain substring match over the extension string.
        if ((null != extensions) && extensions.contains("EGL_ANDROID_presentation_time")) {
            flags = ANDROID_PRESENTATION_TIME_BIT;
        }
        else {
            flags = 0;
        }
        return flags;
    }

    @Override
    RenderOutput createWindowSurface(Object surface) {
        final int[] surfaceAttribs = new int[] {
            EGL14.EGL_NONE
        };

        // Requires config, so context 0 must already exist.
        final EGLSurface eglSurface = EGL14.eglCreateWindowSurface(this.display, this.config, surface , surfaceAttribs, 0);
        if (EGL14.EGL_NO_SURFACE == eglSurface) {
            // Failure is reported but still returns an output that wraps EGL_NO_SURFACE.
            this.errorReporter.reportErrorCode(0, new EGLException("eglCreateWindowSurface"));
        }
        return new RenderOutputEGL(this, eglSurface);
    }

    @Override
    RenderOutput wrapSurface(EGLSurface eglSurface) throws RuntimeException {
        if (EGL14.EGL_NO_SURFACE == eglSurface) {
            this.errorReporter.reportErrorCode(0, new EGLException("eglCreateWindowSurface"));
        }
        return new RenderOutputEGL(this, eglSurface);
    }

    void destroySurface(EGLSurface surface) {
        EGL14.eglDestroySurface(this.display, surface);
    }

    private int getConfigAttrib(EGLDisplay display, EGLConfig config, int attrib) throws Exception {
        final int[] value = new int[1];

        // A failed query throws instead of returning a default value.
        if (!EGL14.eglGetConfigAttrib(display, config, attrib, value, 0)) {
            throw new EGLException();
        }
        return value[0];
    }
}
