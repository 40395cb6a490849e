/*
 * Wraps an EGLSurface created elsewhere, held weakly, so it can act as a named agent. Instead of
 * the platform surface events of AgentBase, the owner calls attachSurface or updateSurface to
 * report the surface and its size, and notifyDestroyed to report its end. Each of these goes
 * straight to the callback set by attach.
 */
package com.taobao.lego.virtualview.surface;

import android.opengl.EGLSurface;
import android.view.MotionEvent;

public class EglAgent extends AgentBase<EGLSurface, Object> {

    public EglAgent(EGLSurface surface) {
        super(surface, AGENT_NAME);
    }

    public EglAgent(EGLSurface surface, String name) {
        super(surface, name);
    }

    public final void attachSurface(EGLSurface target, int width, int height) {
        this.size.width = width;
        this.size.height = height;

        Callback callback = this.callback != null ? this.callback.get() : null;
        if (callback != null) {
            callback.onEglSurfaceCreated(name, target, size);
        }
    }

    public int getWidth() {
        return size.width;
    }

    public int getHeight() {
        return size.height;
    }

    /**
     * Behaves exactly like attachSurface: the size is overwritten and a created event is sent
     * again.
     */
    public final void updateSurface(EGLSurface eglSurface, int width, int height) {
        attachSurface(eglSurface, width, height);
    }

    /**
     * Passes the weakly held surface, which is null once it has been collected.
     */
    public final void notifyDestroyed() {
        Callback callback = this.callback != null ? this.callback.get() : null;
        if (callback != null) {
            callback.onEglSurfaceDestroyed(name, target.get(), size);
        }
    }

    public final boolean dispatchTouchEvent(MotionEvent event, float scaleXFactor, float scaleYFactor) {
        return dispatchTouchScaled(event, scaleXFactor, scaleYFactor);
    }

    protected EGLSurface getSurface() {
        return target.get();
    }

    @Override
    protected Object createSurface() {
        return getSurface();
    }
}
