/*
 * Tracks the lifecycle of a platform surface and turns it into GLSurface objects: subclasses
 * report a valid, resized or destroyed native window through the protected do methods, and the
 * agent asks the registered creator for a window surface and tells the observer. Creator and
 * observer are held weakly, so the agent goes quiet once either is collected. If the window is
 * already valid when observeSurface runs, a surface is built at once from getNativeWindow and the
 * stored size; otherwise creation waits for doSurfaceValid. The size object also serves as the
 * lock around surface creation and teardown.
 */
package com.taobao.gpuviewx.base.gl;

import android.view.MotionEvent;

import com.taobao.gpuviewx.base.Size;

import java.lang.ref.WeakReference;

/**
 * 针对不同类型SurfaceView的共性封装，主要封装Surface创建、SurfaceDestroy、Surface尺寸变化等状态管理过程
 *
 */
public abstract class GLSurfaceAgent<T, V> {

    // 1: surface可用, 2: surface已销毁
    private int mSurfaceState = 0;
    /**
     * Updated in place by doSurfaceValid, and this same instance is handed to the creator on each
     * creation; it is also the monitor guarding mSurface.
     */
    private Size<Integer> mSurfaceSize = new Size<>(0, 0);
    private GLSurface mSurface;
    private WeakReference<GLSurface.ISurfaceCreator> mCreator;
    private WeakReference<IGLSurfaceObserver> mObserver;
    protected final WeakReference<T> p_surfaceHolder;

    public GLSurfaceAgent(T surfaceHolder) {
        p_surfaceHolder = new WeakReference<>(surfaceHolder);
    }

    /**
     * Both arguments must be non-null or the call does nothing; registering again replaces the
     * earlier pair.
     */
    public final void observeSurface(GLSurface.ISurfaceCreator creator, IGLSurfaceObserver observer) {
        if (creator != null && observer != null) {
            this.mObserver = new WeakReference(observer);
            this.mCreator = new WeakReference(creator);
            // The surface became valid before anyone observed it, so the window surface is created
            // now instead of waiting for the next doSurfaceValid.
            if (this.mSurfaceState == 1) {
                synchronized (this.mSurfaceSize) {
                    GLSurface surface = creator.createWindowSurface(this.getNativeWindow(), this.mSurfaceSize);
                    this.mSurface = surface;
                    observer.onSurfaceCreated(surface);
                }
            }
        }

    }

    /**
     * Returns true only when a live observer consumes the event; a collected observer or a false
     * result gives false.
     */
    protected boolean doDispatchTouchEvent(MotionEvent event) {
        IGLSurfaceObserver target = this.mObserver.get();
        if (target != null) {
            boolean result = target.onDispatchTouchEvent(event);
            if (result) {
                return true;
            }
        }

        return false;
    }

    protected final synchronized void doSurfaceValid(Object nativeWindow, int width, int height) {
        this.mSurfaceState = 1;
        this.mSurfaceSize.width = width;
        this.mSurfaceSize.height = height;
        // With no registered pair the state and size are still recorded, so a later observeSurface
        // can create the surface from them.
        if (this.mCreator != null && this.mObserver != null) {
            GLSurface.ISurfaceCreator creator = this.mCreator.get();
            if (creator == null) {
                return;
            }

            GLSurface surface;
            synchronized (this.mSurfaceSize) {
                surface = creator.createWindowSurface(nativeWindow, this.mSurfaceSize);
                this.mSurface = surface;
                IGLSurfaceObserver observer = this.mObserver.get();
                if (observer != null) {
                    observer.onSurfaceCreated(surface);
                }
            }
        }
    }

    /**
     * A resize tears the surface down and builds a new one for the new size, so the observer sees
     * onSurfaceDestroyed followed by onSurfaceCreated.
     */
    protected final synchronized void doSurfaceSizeChanged(Object nativeWindow, int width, int height) {
        this.doSurfaceDestroyed();
        this.doSurfaceValid(nativeWindow, width, height);
    }

    protected final synchronized void doSurfaceDestroyed() {
        this.mSurfaceState = 2;
        synchronized (this.mSurfaceSize) {
            // Nothing was created, either because no observer was registered or because it was
            // already destroyed, so only the state changes.
            if (this.mSurface == null) {
                return;
            }
            // The observer is notified only while the creator is still alive, but mSurface is
            // cleared either way.
            GLSurface.ISurfaceCreator creator = this.mCreator.get();
            if (creator != null) {
                IGLSurfaceObserver observer = this.mObserver.get();
                if (observer != null) {
                    observer.onSurfaceDestroyed(mSurface);
                }
            }
            this.mSurface = null;
        }
    }

    protected abstract V getNativeWindow();

    public interface IGLSurfaceObserver {
        void onSurfaceCreated(GLSurface surface);

        void onSurfaceDestroyed(GLSurface surface);

        boolean onDispatchTouchEvent(MotionEvent event);
    }
}
