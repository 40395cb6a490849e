/*
 * Declares the platform operations a GL thread relies on: creating and releasing indexed contexts,
 * making a context current on an output, swapping its buffers, and turning window or EGL surfaces
 * into RenderOutput objects.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGLSurface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Manages the EGL contexts and surfaces
 *
 */
public abstract class EGLHost {
    abstract String getName();

    /**
     * @return The number of configured contexts
     */
    abstract int getContextCount();
    abstract boolean makeCurrent(int index, RenderOutput output);
    abstract boolean swapBuffers(int index, RenderOutput output);
    abstract int createContext(int target, @Nullable Object sharedContext) throws Exception;
    abstract void releaseContext(int index);

    @NonNull
    abstract RenderOutput createWindowSurface(Object surface) throws RuntimeException;

    @NonNull
    abstract RenderOutput wrapSurface(EGLSurface surface) throws RuntimeException;
}
