/*
 * Collects settings for a GlContext, each with a default, and builds it. build uses the default
 * EGL display when none is set, wraps the display in an EGLContextManager together with the thread
 * count, name and tracker, and passes either the fixed config or the chooser to GlContext as an
 * untyped object. defaultConfigChooser supplies a ranked rule set that requires 8-bit RGBA.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;

import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.tixel.api.function.ValueConsumer;

public class GlContextBuilder
{
    private ValueConsumer<GlContext> readyCallback;

    /**
     * Passed to EGLContextManager as its thread count.
     */
    private int threadCount = 1;

    private String name = "DefaultCommandQueue";

    private int poolSize = 1;

    private int batchSize = 1;

    private EGLDisplay display;

    private EGLConfig config;

    private EglConfigChooser configChooser;

    private ErrorReporter tracker = TrackerConstants.TRACKER;

    public GlContextBuilder setThreadCount(int threadCount)
    {
        this.threadCount = threadCount;

        return this;
    }

    public GlContextBuilder setConfigChooser(EglConfigChooser configChooser)
    {
        this.configChooser = configChooser;

        return this;
    }

    public GlContextBuilder setReadyCallback(ValueConsumer<GlContext> callback)
    {
        this.readyCallback = callback;

        return this;
    }

    public GlContext build()
    {
        EGLDisplay display = this.display;
        // Without a preset display, the default display is fetched and initialized; the returned
        // EGL version numbers are discarded.
        if (null == display)
        {
            /* if we are operating in the EGL platform context defined by Android, we just get it */
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY /* 0 */);

            /* initialize the EGL context */
            EGL14.eglInitialize(display, new int[1], 0, new int[1], 0);
        }

        EGLHost factory = new EGLContextManager(display, threadCount, name, tracker);

        /* device capabilities */
        Object eglConfig;
        // A fixed config takes precedence over the chooser; if neither is set, eglConfig is null.
        if (null == config)
        {
            eglConfig = configChooser;
        }
        else
        {
            eglConfig = config;
        }

        // GlContext's constructor only starts the threads and posts device creation, so the device
        // may not exist yet when build returns. Use waitForDevice or the ready callback before
        // relying on it.
        return new GlContext(factory, eglConfig, readyCallback);
    }

    public static EglConfigChooser defaultConfigChooser()
    {
        // Rule order is the ranking. Configs with less than 8 bits in any of R, G, B or A are
        // rejected, and exactly 8 bits is preferred. Next come no stencil or depth, then surface
        // support, renderable and conformant APIs, recordable and native renderable. Buffer size,
        // sample buffers, samples and a higher config id break the remaining ties.
        final EglConfigChooser chooser = new EglConfigChooser()
                /* components */
                .addAtLeast(EGL14.EGL_RED_SIZE, 8, 0)
                .addAtLeast(EGL14.EGL_GREEN_SIZE, 8, 0)
                .addAtLeast(EGL14.EGL_BLUE_SIZE, 8, 0)
                .addAtLeast(EGL14.EGL_ALPHA_SIZE, 8, 0)
                .addAtLeast(EGL14.EGL_STENCIL_SIZE, 0, 0)
                .addAtLeast(EGL14.EGL_DEPTH_SIZE, 0, 0)
                /* surface and api capabilities */
                .addMask(EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT, 0)
                .addMask(EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT, 0)
                .addMask(EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT, 0)
                .addMask(EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, 0)
                .addMask(EGL14.EGL_CONFORMANT, EGL14.EGL_OPENGL_ES2_BIT, 0)
                .addMask(EGL14.EGL_CONFORMANT, EGLExt.EGL_OPENGL_ES3_BIT_KHR, 0)
                /* Android-specific attributes */
                .addExact(EGLExt.EGL_RECORDABLE_ANDROID, 1, 0)
                .addExact(EGL14.EGL_NATIVE_RENDERABLE, EGL14.EGL_TRUE, 0)
                /* config caveat */
                .addExact(EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE, 0)
                .addExact(EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_SLOW_CONFIG, 0)
                /* configuration tie breaker */
                .addPreferHigher(EGL14.EGL_BUFFER_SIZE)
                .addPreferHigher(EGL14.EGL_SAMPLE_BUFFERS)
                .addPreferHigher(EGL14.EGL_SAMPLES)
                .addPreferHigher(EGL14.EGL_CONFIG_ID)
                ;

        return chooser;
    }
}
