/*
 * Abstract backend through which command queues make contexts current, present outputs, and set up
 * or tear down the context for a queue index; each method takes the queue index, so one driver
 * serves several queues.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGLSurface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class Driver {
    @NonNull
    abstract RenderOutput createWindowRenderOutput(Object surface) throws RuntimeException;
    @NonNull
    abstract RenderOutput createWindowRenderOutputFromEglSurface(EGLSurface eglSurface) throws RuntimeException;

    abstract int getGraphicsQueueCount();

    abstract boolean commit(int queueIndex, RenderOutput surface);
    abstract boolean setCurrent(int queueIndex, RenderOutput surface);

    abstract int initialize(int queueIndex, @Nullable Object opaqueConfigOrChooser) throws Exception;
    abstract void release(int queueIndex);
    abstract String getInstanceName();
}
