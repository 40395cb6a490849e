/*
 * Base for agents that tie a native window to an EGL context and a surface observer. mSurfaceState
 * is 0 at first, 1 after doSurfaceValid and 2 after doSurfaceDestroyed. The EGL surface is created
 * on the creator through postRunnable, either when the window becomes valid after observeSurface,
 * or inside observeSurface if it is already valid. This makes the order of those two calls
 * irrelevant. The holder, observer and creator are held weakly and are checked for null before
 * most uses.
 */
package com.taobao.lego.virtualview.viewagent;

import android.annotation.SuppressLint;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.MotionEvent;

import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.context.IREGLContext;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public abstract class SurfaceAgent<T, W> {
    public static final String AGENT_NAME = "default";

    public interface ISurfaceObserver {
        void onEglSurfaceCreated(String agentName, EGLSurface eglSurface, IRSize<Integer> size);

        boolean onDispatchTouchEvent(MotionEvent ev, float widthScale, float heightScale);

        void onEglSurfaceDestroyed(String agentName, EGLSurface eglSurface, IRSize<Integer> size);
    }


    protected final WeakReference<T> p_surfaceHolder;
    protected String mAgentName;
    protected WeakReference<ISurfaceObserver> mObserver;
    protected WeakReference<IREGLContext> mCreator;
    private EGLSurface mSurface;
    private int mSurfaceState = 0;
    /**
     * Shared instance: observers receive this same object, and it also serves as the lock around
     * posting creation and clearing the surface.
     */
    protected IRSize<Integer> mSurfaceSize = new IRSize<>(0, 0);

    public SurfaceAgent(final T surfaceHolder, String agentName) {
        p_surfaceHolder = new WeakReference<>(surfaceHolder);
        mAgentName = agentName;
    }

    /*
        观察主EglSurface，Surface已可用时立即创建EglSurface并通知观察者
     */
    public final void observeSurface(IREGLContext creator, ISurfaceObserver surfaceObserver) {
        // The observer is stored even when the creator is null. doSurfaceValid still needs a
        // creator, so without one no EGL surface is made.
        if (surfaceObserver != null) {
            mObserver = new WeakReference<>(surfaceObserver);
        }
        if (creator == null) {
            return;
        }
        if (surfaceObserver == null) {
            return;
        }
        mCreator = new WeakReference<>(creator);

        // The window was already reported valid, so the surface is created now from
        // getNativeWindow, since no window object is passed here.
        if (mSurfaceState == 1) {
            synchronized (mSurfaceSize) {

                // The lock covers only the posting, not the runnable, which runs later on the
                // creator.
                creator.postRunnable(() -> {
                    mSurface = creator.createEGLSurface(getNativeWindow());
                    surfaceObserver.onEglSurfaceCreated(mAgentName, mSurface, mSurfaceSize);
                }, true);
            }
        }


    }


    protected boolean doDispatchTouchEvent(MotionEvent ev) {
        final ISurfaceObserver observer = mObserver.get();
        if (observer != null) {
            // The unscaled variant passes scale factors of 1 and 1.
            return observer.onDispatchTouchEvent(ev, 1, 1);
        }
        return false;
    }

    protected boolean doDispatchTouchEvent(MotionEvent ev, float widthScale, float heightScale) {
        final ISurfaceObserver observer = mObserver.get();
        if (observer != null) {
            return observer.onDispatchTouchEvent(ev, widthScale, heightScale);
        }
        return false;
    }

    protected final synchronized void doSurfaceValid(final Object surface, final int width,
                                                     final int height) {
        // State and size are recorded before the creator check, so a later observeSurface can
        // still create the surface from them.
        mSurfaceState = 1;
        mSurfaceSize.width = width;
        mSurfaceSize.height = height;
        if (mCreator == null || mObserver == null) {
            return;
        }
        final IREGLContext creator = mCreator.get();
        if (creator == null) {
            return;
        }
        synchronized (mSurfaceSize) {
            creator.postRunnable(() -> {
                mSurface = creator.createEGLSurface(surface);
                Log.e(SurfaceAgent.class.getName(), "---------->EglSurfaceCreate");
                // The observer is read when the runnable runs, not when it is posted.
                final ISurfaceObserver observer = mObserver.get();
                if (observer != null) {
                    observer.onEglSurfaceCreated(mAgentName, mSurface, mSurfaceSize);
                }
            }, true);
        }
    }

    protected final synchronized void doSurfaceSizeChanged(final Object surface, final int width,
                                                           final int height) {
        // Destroy, then recreate with the new size, so the observer gets a destroyed event
        // followed by a new surface.
        doSurfaceDestroyed();
        doSurfaceValid(surface, width, height);
    }

    protected final synchronized void doSurfaceDestroyed() {
        // The state becomes 2 even when no EGL surface exists and the method returns early.
        mSurfaceState = 2;
        synchronized (mSurfaceSize) {
            if (mSurface == null) {
                return;
            }

            // The observer is told only while the creator is still alive, but mSurface is cleared
            // in every case where a surface existed.
            final IREGLContext creator = mCreator.get();
            if (creator != null) {
                final ISurfaceObserver observer = mObserver.get();
                if (observer != null) {
                    observer.onEglSurfaceDestroyed(mAgentName, mSurface, mSurfaceSize);
                }
            }
            mSurface = null;
        }

    }

    /**
     * Supplies the window that observeSurface passes to createEGLSurface.
     */
    protected abstract W getNativeWindow();
}
