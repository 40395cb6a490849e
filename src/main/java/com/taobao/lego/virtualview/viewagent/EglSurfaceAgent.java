/*
 * Agent whose holder is already an EGLSurface. Availability and size changes record the size and
 * hand the EGL surface straight to the observer, skipping SurfaceAgent's state tracking and its
 * creation of a surface through the EGL context. Touch events are forwarded with the caller's
 * scale factors.
 */
package com.taobao.lego.virtualview.viewagent;

import android.opengl.EGLSurface;
import android.view.MotionEvent;

public class EglSurfaceAgent extends SurfaceAgent<EGLSurface, EGLSurface> {

    public EglSurfaceAgent(final EGLSurface surfaceHolder) {
        this(surfaceHolder, "default");
    }

    public EglSurfaceAgent(final EGLSurface surfaceHolder, String agentName) {
        super(surfaceHolder, agentName);
    }

    public final void onEglSurfaceAvailable(EGLSurface eglSurface, final int width, final int height) {
        // Writes into the shared size object that is passed to the observer, so an observer
        // keeping it sees later sizes. Before observeSurface sets an observer, nothing is
        // notified.
        mSurfaceSize.width = width;
        mSurfaceSize.height = height;
        final ISurfaceObserver surfaceObserver = mObserver != null ? mObserver.get() : null;
        if (surfaceObserver != null) {
            surfaceObserver.onEglSurfaceCreated(mAgentName, eglSurface, mSurfaceSize);
        }
    }

    public int getWidth() {
        return mSurfaceSize.width;
    }

    public int getHeight() {
        return mSurfaceSize.height;
    }

    public final void onEglSurfaceSizeChanged(EGLSurface eglSurface, final int width, final int height) {
        // A size change is handled exactly like a new surface: the size is recorded and the
        // observer is notified again.
        onEglSurfaceAvailable(eglSurface, width, height);
    }

    public final void onSurfaceDestroyed() {
        final ISurfaceObserver surfaceObserver = mObserver != null ? mObserver.get() : null;
        if (surfaceObserver != null) {
            // Passes the weakly held EGLSurface, which is null if it has been collected.
            surfaceObserver.onEglSurfaceDestroyed(mAgentName, p_surfaceHolder.get(), mSurfaceSize);
        }
    }


    public final boolean onDispatchTouchEvent(MotionEvent ev, final float widthScale, final float heightScale) {
        return doDispatchTouchEvent(ev, widthScale, heightScale);
    }

    @Override
    protected EGLSurface getNativeWindow() {
        return p_surfaceHolder.get();
    }
}
