/*
 * Declares the contract EglRendererImpl fulfils: creating, binding and destroying EGL window
 * surfaces, queueing work on a render or worker thread, swapping buffers and releasing everything.
 * Listeners hear of readiness, size changes and release.
 */
package com.taobao.lego.base.egl;

import android.opengl.EGLSurface;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.SdkLog;
import com.taobao.lego.base.observer.ValueObserver;

public interface EglRenderer2 extends SdkLog {
    EGLSurface createSurface(final Object surface);

    void makeCurrent();

    void destroySurface(final EGLSurface surface);

    void makeCurrentAndObserve(final EGLSurface surface, final ValueObserver<EGLSurface> observer);

    void makeCurrentAndSetSize(final EGLSurface surface, final DimensionPair<Integer> size);

    void addListener(RenderListener listener);

    boolean post(Runnable r, boolean inRenderThread);

    void switchSurface(final EGLSurface surface);

    void swapBuffers();

    void release();
}
