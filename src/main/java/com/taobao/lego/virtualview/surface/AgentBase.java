/*
 * Ties one display target to an EglRenderer2 and reports the lifecycle of its EGL surface to a
 * callback. A subclass feeds platform surface events into surfaceAvailable, surfaceChanged and
 * release, while attach supplies the renderer and the callback. Whichever of attach or
 * surfaceAvailable comes second posts creation of the EGL surface on the renderer, and
 * onEglSurfaceCreated reports the result. The target, renderer and callback are held weakly. The
 * size object is one shared instance that is updated in place and passed to every callback.
 */
package com.taobao.lego.virtualview.surface;

import android.annotation.SuppressLint;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.MotionEvent;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.egl.EglRenderer2;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public abstract class AgentBase<T, W> {
    public static final String AGENT_NAME = "default";
    private static final int STATE_AVAILABLE = 1;
    private static final int STATE_DESTROYED = 2;
    protected final WeakReference<T> target;
    protected WeakReference<Callback> callback;
    protected WeakReference<EglRenderer2> eglHolder;
    protected String name;
    protected DimensionPair<Integer> size = new DimensionPair<>(0, 0);
    /**
     * 0 until the first surfaceAvailable, then available, and destroyed after release. Only the
     * available state lets attach create the surface at once.
     */
    private int state = 0;
    private EGLSurface eglSurface;

    public AgentBase(T target, String name) {
        this.target = new WeakReference<>(target);
        this.name = name;
    }

    /**
     * The callback is stored even when the renderer is null, so touch events and events a subclass
     * sends directly still reach it. Surface creation waits until a renderer is given.
     */
    public final void attach(EglRenderer2 eglHolder, Callback callback) {
        if (callback != null) {
            this.callback = new WeakReference<>(callback);
        }
        if (eglHolder == null || callback == null) {
            return;
        }
        this.eglHolder = new WeakReference<>(eglHolder);
        // the surface is already there, so create the EGL surface right away
        if (state == STATE_AVAILABLE) {
            synchronized (size) {
                eglHolder.post(() -> initSurface(eglHolder, callback), true);
            }
        }
    }

    /**
     * Runs as the task posted to the renderer and reports to the callback passed to attach, not to
     * the weakly held field.
     */
    private void initSurface(EglRenderer2 eglHolder, Callback callback) {
        eglSurface = eglHolder.createSurface(createSurface());
        callback.onEglSurfaceCreated(name, eglSurface, size);
    }

    protected boolean dispatchTouch(MotionEvent event) {
        Callback callback = this.callback.get();
        if (callback != null) {
            return callback.onDispatchTouchEvent(event, 1, 1);
        }
        return false;
    }

    protected boolean dispatchTouchScaled(MotionEvent event, float scaleXFactor, float scaleYFactor) {
        Callback callback = this.callback.get();
        if (callback != null) {
            return callback.onDispatchTouchEvent(event, scaleXFactor, scaleYFactor);
        }
        return false;
    }

    /**
     * Records the state and size before checking for a renderer, so an attach that comes later
     * finds both the available state and the current size.
     */
    protected final synchronized void surfaceAvailable(Object surface, int width, int height) {
        state = STATE_AVAILABLE;

        size.width = width;
        size.height = height;
        if (eglHolder == null || callback == null) {
            return;
        }

        EglRenderer2 eglRenderer = eglHolder.get();
        if (null != eglRenderer) {
            synchronized (size) {
                eglRenderer.post(() -> bindSurface(eglRenderer, surface), true);
            }
        }
    }

    /**
     * Creates the EGL surface from the platform surface passed in by the subclass, then reports it
     * only if the callback has not been collected.
     */
    private void bindSurface(EglRenderer2 eglHolder, Object surface) {
        eglSurface = eglHolder.createSurface(surface);
        Log.e(AgentBase.class.getName(), "---------->EglSurfaceCreate");
        Callback callback = this.callback.get();
        if (callback != null) {
            callback.onEglSurfaceCreated(name, eglSurface, size);
        }
    }

    /**
     * Tears down the current EGL surface and creates a fresh one for the new size, so a destroyed
     * event comes before the created one.
     */
    protected final synchronized void surfaceChanged(Object surface, int width, int height) {
        release();
        surfaceAvailable(surface, width, height);
    }

    /**
     * When no EGL surface was ever created, this only marks the state. The destroyed event is sent
     * only while both the renderer and the callback are still reachable, but the surface reference
     * is cleared either way.
     */
    protected final synchronized void release() {
        state = STATE_DESTROYED;

        synchronized (size) {
            if (null == eglSurface) return;
            EglRenderer2 eglRenderer = eglHolder.get();
            if (null != eglRenderer) {
                Callback callback = this.callback.get();
                if (callback != null) {
                    callback.onEglSurfaceDestroyed(name, eglSurface, size);
                }
            }
            eglSurface = null;
        }
    }


    protected abstract W createSurface();

    public interface Callback {
        void onEglSurfaceCreated(String name, EGLSurface surface, DimensionPair<Integer> size);

        void onEglSurfaceDestroyed(String name, EGLSurface surface, DimensionPair<Integer> size);

        boolean onDispatchTouchEvent(MotionEvent event, float scaleXFactor, float scaleYFactor);
    }
}
