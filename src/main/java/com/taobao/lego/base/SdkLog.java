package com.taobao.lego.base;

import android.opengl.EGLSurface;

/**
 * The GL side of a renderer: resources are allocated and released in its context, and a window
 * surface is bound for drawing, then unbound (its frame shown).
 */
public interface SdkLog {

    <T extends GLResource> void initResources(T... resources);

    <T extends GLResource> void releaseResources(T... resources);

    boolean allocateAll(GLResource... resources);

    void switchSurface(EGLSurface surface);

    void swapBuffers();

    default void attachResource(GLResource resource) {
        initResources(resource);
    }

    default void attachResources(GLResource[] resources) {
        initResources(resources);
    }

    default void detachResource(GLResource resource) {
        releaseResources(resource);
    }

    default void bindSurface(EGLSurface surface) {
        switchSurface(surface);
    }

    default void unbindSurface() {
        swapBuffers();
    }
}
