/*
 * Renders on the EGL context that is current for the thread calling create, using a dedicated
 * render thread plus a second worker thread for other posted work. Surface changes are queued to
 * the render thread, which records the bound surface in currentSurface and falls back to a 1x1
 * dummy surface when no window surface should stay current. Listeners learn of readiness from
 * makeCurrent and of frame size from makeCurrentAndSetSize. Once release sets destroyed, the
 * surface, swap and post methods return early; release then stops both threads and destroys the
 * context.
 */
package com.taobao.lego.base.egl;

import android.annotation.SuppressLint;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.GLResource;
import com.taobao.lego.base.observer.ValueObserver;
import com.taobao.lego.utils.EglUtils;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares the current EGL context on its own render thread, with a separate worker thread.
 */
@SuppressLint("NewApi")
public class EglRendererImpl implements EglRenderer2 {
    /**
     * Shared by all instances and bumped twice per constructor, so the first renderer's threads
     * end in -0 and -1 and the next renderer's in -2 and -3.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(0);
    public static final int WAIT_STATE_INIT = 0;
    public static final int WAIT_STATE_WAIT_FOR_READY = 1;
    public static final int WAIT_STATE_READY = 2;
    private final HandlerThread workThread;
    private final HandlerThread renderThread;

    private final HashSet<RenderListener> listeners = new HashSet<>();
    private final Handler workHandler;
    private final EGLConfig eglConfig;
    private final EGLDisplay eglDisplay;
    private final EGLSurface dummySurface;
    private EGLContext eglContext;
    private final Handler renderHandler;
    /**
     * Volatile because release sets it on the caller's thread while other threads read it.
     */
    private volatile boolean destroyed = false;
    /**
     * Set on the render thread by makeCurrent, makeCurrentAndSetSize, switchSurface and
     * observeSurface, and cleared by release.
     */
    private EGLSurface currentSurface;

    private EglRendererImpl(
            final EGLContext eglContext, final EGLDisplay eglDisplay, final EGLConfig eglConfig,
            final Runnable runnable
    ) {
        this.eglContext = eglContext;
        this.eglConfig = eglConfig;
        this.eglDisplay = eglDisplay;
        // Each thread is started before its Handler is built, because HandlerThread.getLooper
        // returns null for a thread that has not started. The dummy surface is made from the
        // captured display and config on the constructing thread.
        workThread = new HandlerThread("IR_WorkThread-" + threadCounter.getAndIncrement());
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        renderThread = new HandlerThread("IR_RenderThread-" + threadCounter.getAndIncrement());
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        dummySurface = EglUtils.createDummySurface(this.eglDisplay, this.eglConfig, 1, 1);
    }

    public static final EglRendererImpl create() {
        return createInternal(null);
    }

    private static EglRendererImpl createInternal(final Runnable runnable) {
        // When EglUtils.currentState returns null, no renderer is built and create returns null.
        final EglUtils.EglState eglState = EglUtils.currentState();
        if (eglState != null) {
            return new EglRendererImpl(eglState.context, eglState.display, eglState.config, runnable);
        }
        return null;
    }

    @Override
    public void makeCurrent() {
        // Ready listeners fire only if binding the dummy surface succeeds. On failure nothing is
        // notified and currentSurface keeps its old value.
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                if (EglUtils.makeCurrent(dummySurface, eglConfig, eglDisplay, eglContext, true)) {
                    currentSurface = dummySurface;
                    notifyReady();
                }
            }
        });
    }

    public final EGLSurface createSurface(final Object surface) {
        // Runs on the calling thread and ignores destroyed, unlike the other surface methods.
        return EglUtils.createWindowSurface(eglDisplay, eglConfig, surface);
    }

    public final void destroySurface(final EGLSurface surface) {
        if (destroyed) {
            return;
        }
        // Destroys at once on the calling thread. makeCurrentAndObserve is the queued path that
        // first moves the context off a surface before handing it on.
        EGL14.eglDestroySurface(eglDisplay, surface);
    }

    public final void makeCurrentAndSetSize(final EGLSurface surface, final DimensionPair<Integer> size) {
        if (destroyed) {
            return;
        }
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                if (EglUtils.makeCurrent(surface, eglConfig, eglDisplay, eglContext, true)) {
                    currentSurface = surface;
                    // Every resize also resets this state on the newly bound context: depth test
                    // and face culling off, blending on.
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                    GLES20.glDisable(GLES20.GL_CULL_FACE);
                    GLES20.glEnable(GLES20.GL_BLEND);
                    // Size listeners run on the render thread after the surface is current, so
                    // they can issue GL calls for the new size.
                    notifySizeChanged(size);
                }
            }
        });
    }

    public final void switchSurface(final EGLSurface surface) {
        if (destroyed) {
            return;
        }
        // On the render thread the switch is synchronous. From any other thread it is queued, so
        // currentSurface may not reflect it yet when the call returns.
        if (isRenderThread()) {
            if (currentSurface != surface) {
                // Binding the dummy surface first detaches the old surface before the new one is
                // bound. currentSurface changes only if the second bind succeeds, and a call with
                // the already current surface does nothing.
                EglUtils.makeCurrent(dummySurface, eglConfig, eglDisplay, eglContext, true);
                if (EglUtils.makeCurrent(surface, eglConfig, eglDisplay, eglContext, true)) {
                    currentSurface = surface;
                }
            }
        } else {
            renderHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentSurface != surface) {
                        EglUtils.makeCurrent(dummySurface, eglConfig, eglDisplay, eglContext, true);
                        if (EglUtils.makeCurrent(surface, eglConfig, eglDisplay, eglContext, true)) {
                            currentSurface = surface;
                        }
                    }
                }
            });
        }
    }

    public final void makeCurrentAndObserve(final EGLSurface surface, final ValueObserver<EGLSurface> observer) {
        if (destroyed) {
            return;
        }
        // Queued behind earlier render-thread work, so the observer runs after any draw already
        // posted for that surface.
        renderHandler.post(() -> observeSurface(surface, observer));
    }

    private void observeSurface(final EGLSurface surface, final ValueObserver observer) {
        // If this surface is the bound one, the context moves to the dummy surface first, so the
        // observer receives a surface that is no longer current. The observer runs whether or not
        // that rebind succeeds.
        if (this.currentSurface == surface) {
            if (EglUtils.makeCurrent(this.dummySurface, this.eglConfig, this.eglDisplay, this.eglContext, true)) {
                this.currentSurface = this.dummySurface;
                drainListeners();
            }
        }
        observer.observe(surface);
    }

    /**
     * Synchronized here and in notifyReady; the other notify loops iterate on the render thread
     * unlocked, so adding a listener while they run can throw ConcurrentModificationException.
     */
    public final synchronized void addListener(final RenderListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Runs on the render thread and holds the same lock as addListener.
     */
    private synchronized void notifyReady() {
        for (final RenderListener listener : listeners) {
            listener.onRendererReady(this);
        }
    }

    private void notifySizeChanged(final DimensionPair<Integer> size) {
        for (final RenderListener listener : listeners) {
            listener.onFrameSizeChanged(size);
        }
    }

    private void drainListeners() {
        for (final RenderListener listener : listeners) {
        }
    }

    public final void swapBuffers() {
        if (destroyed) {
            return;
        }
        // Does not queue, so it swaps whichever surface the render thread last made current; it
        // belongs on the render thread after drawing.
        EGL14.eglSwapBuffers(eglDisplay, currentSurface);
    }

    @Override
    public <T extends GLResource> void initResources(final T... resources) {
        // Allocation runs inline when already on the render thread and is queued there otherwise.
        // After release, post returns false and the resources are never allocated.
        if (Looper.myLooper() == this.renderThread.getLooper()) {
            this.allocateAll(resources);
        } else {
            this.post(new Runnable() {
                public void run() {
                    EglRendererImpl.this.allocateAll(resources);
                }
            }, true);
        }
    }

    @Override
    public <T extends GLResource> void releaseResources(final T... resources) {
        // Uses the same dispatch as initResources. allocateAll calls this on failure, and on the
        // render thread that release is synchronous.
        if (Looper.myLooper() == this.renderThread.getLooper()) {
            this.releaseAll(resources);
        } else {
            this.post(new Runnable() {
                public void run() {
                    EglRendererImpl.this.releaseAll(resources);
                }
            }, true);
        }
    }

    @Override
    public boolean allocateAll(final GLResource... resources) {
        for (final GLResource obj : resources) {
            // Stops at the first failing init and releases the whole array, including later
            // entries that were never initialised. For example, with [a, b, c] and b failing,
            // destroy runs on a, b and c.
            if (!obj.init()) {
                releaseResources(resources);
                return false;
            }
        }
        return true;
    }

    public void releaseAll(final GLResource... resources) {
        for (final GLResource obj : resources) {
            obj.destroy();
        }
    }

    @Override
    public boolean post(final Runnable r, final boolean inRenderThread) {
        if (this.destroyed) {
            return false;
        } else {
            // Returns Handler.post's result, which is false once the target looper is quitting.
            return inRenderThread ? this.renderHandler.post(r) : this.workHandler.post(r);
        }
    }

    protected boolean isRenderThread() {
        return Looper.myLooper() == renderThread.getLooper();
    }

    @Override
    public final void release() {
        // Passing null removes every pending Runnable from the queue; this happens before the
        // listeners are told, so the work they post below still runs.
        renderHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        for (final RenderListener listener : this.listeners) {
            listener.onRendererReleased(this);
        }
        destroyed = true;
        // quitSafely lets messages already due finish running; the render thread then releases
        // the context and is waited for before the context is destroyed.
        renderHandler.post(() -> EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT));
        renderThread.quitSafely();
        // Joining from the render thread itself would wait forever, so the wait is skipped there.
        // From any other thread this blocks until the queued unbind has run.
        if (!isRenderThread()) {
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and carries on, so the context is destroyed without
                // waiting for the render thread to finish.
                Thread.currentThread().interrupt();
            }
        }
        // The worker thread is asked to quit but not joined, so work already due there may still
        // run after release returns.
        workThread.quitSafely();
        if (this.eglContext != null) {
            if (currentSurface != null) {
                EGL14.eglDestroySurface(this.eglDisplay, currentSurface);
                currentSurface = null;
            }
            EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
        }
    }
}
