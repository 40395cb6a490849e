/*
 * Owns one EGL display, config and context plus two handler threads: a render thread where the
 * context is made current and GL work runs, and a work thread for other tasks. createInternal
 * initialises EGL and builds a client version 3 context, and the constructor then posts a render
 * task that binds a 1x1 pbuffer as the default surface and calls ready. Window surfaces from
 * createWindowSurface are bound with postBindSurface and released with postUnbindSurface, which
 * falls back to the default surface. After onDestroy the bind, unbind and post runnable methods
 * return early and both threads quit.
 */
package com.taobao.gpuviewx.base.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.Utils;
import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.operate.IObserver;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Graphic Library运行环境，包括EGLContext, EGLDisplay, EGLConfig, WorkThread, RenderThread等
 *
 */

public class GLSurfaceContext extends GLContext implements GLSurface.ISurfaceCreator {
    private static final String TAG = "GLSurfaceContext";
    //线程计数，用于区分线程名
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger(0);
    /**
     * Surface last made current on the render thread; swapBuffers and setPresentationTime draw
     * into it.
     */
    private GLSurface mSurface;
    /**
     * Requests an OpenGL ES 3 context; reused when makeCurrent recreates a lost context.
     */
    static final int[] ATTRIBS_CONTEXT = new int[]{
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
            EGL14.EGL_NONE};

    private final Handler mRenderHandler;
    private final Handler mWorkHandler;
    private final HandlerThread mWorkThread;
    private final HandlerThread mRenderThread;
    private final GLSurface mDefaultSurface;
    //创建GLSurface时需要用到
    private final EGLConfig mEglConfig;
    //创建EGLContext和eglDestroyContext时需要用到
    private final EGLDisplay mEglDisplay;
    private EGLContext mEglContext;

    //表示当前GLContext是否已经不再使用
    private volatile boolean mIsDestroyed = false;
    /**
     * Serialises eglMakeCurrent and the context re-creation inside makeCurrent.
     */
    private final ReentrantLock mSurfaceLock = new ReentrantLock();

    private GLSurfaceContext(EGLContext context, EGLDisplay display, EGLConfig config, Runnable readyCallback) {
        this.mEglContext = context;
        this.mEglConfig = config;
        this.mEglDisplay = display;

        mWorkThread = new HandlerThread("GPUViewWorkThread-" + THREAD_COUNT.getAndIncrement());
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());

        mRenderThread = new HandlerThread("GPUViewRenderThread-" + THREAD_COUNT.getAndIncrement());
        mRenderThread.start();
        mRenderHandler = new Handler(mRenderThread.getLooper());
        // Needs mEglDisplay and mEglConfig, so it has to stay after their assignment; it is made
        // current later, on the render thread.
        mDefaultSurface = createPbufferSurface(new Size<>(1, 1));

        // readyCallback runs even when making the default surface current fails, so a caller
        // waiting in createAndWaitUntilRenderThreadReady is still released.
        mRenderHandler.post(() -> {
            if (makeCurrent(mDefaultSurface, true)) {
                mSurface = mDefaultSurface;
                ready();
            }
            if (readyCallback != null) {
                readyCallback.run();
            }
        });
    }

    /**
     * 同步创建GLSurfaceContext
     */
    public static final GLSurfaceContext createAndWaitUntilRenderThreadReady() {
        // Handshake on one monitor: 0 means nobody has arrived, 1 means the caller is waiting, 2
        // means the render thread is ready. If the callback runs first it sets 2, the caller's
        // getAndSet(1) then returns 2 and it skips waiting; if the caller is first it gets 0 and
        // waits, and the callback's getAndSet returns 1, so it notifies.
        final AtomicInteger waitState = new AtomicInteger(0);
        GLSurfaceContext context = createInternal(() -> {
            synchronized (waitState) {
                if (waitState.getAndSet(0x1 << 1) == 0x1) {
                    waitState.notify();
                }
            }
        });
        synchronized (waitState) {
            if (context != null && waitState.getAndSet(0x1) == 0) {
                try {
                    // Waits at most 200 ms; the context is returned even if the render thread is
                    // not ready by then.
                    waitState.wait(200);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return context;
    }

    private static final GLSurfaceContext createInternal(Runnable readyCallback) {
        // A fresh context that shares objects with no other context.
        EGLContext sharedContext = EGL14.EGL_NO_CONTEXT;
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        Utils.checkExpression(eglDisplay != EGL14.EGL_NO_DISPLAY, "eglGetdisplay: " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            return null;
        }
        int[] version = new int[2];
        // The major and minor EGL versions are written into version[0] and version[1].
        boolean initialized = EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        Utils.checkExpression(initialized, "eglInitialize failed : " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        if (!initialized) {
            return null;
        }
        EGLConfig eglConfig = getConfig(3, eglDisplay);
        EGLContext eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, sharedContext, ATTRIBS_CONTEXT, 0);
        Utils.checkExpression(eglContext != EGL14.EGL_NO_CONTEXT, "eglCreateContext failed : " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        if (eglContext != EGL14.EGL_NO_CONTEXT) {
            return new GLSurfaceContext(eglContext, eglDisplay, eglConfig, readyCallback);
        } else {
            return null;
        }
    }

    /**
     * Asks for an RGBA8888 config renderable with ES2, plus ES3 when version is 3 or more, and
     * marked recordable on Android; the first match is returned.
     */
    private static EGLConfig getConfig(int version, EGLDisplay eglDisplay) {
        int renderType = EGL14.EGL_OPENGL_ES2_BIT;
        if (version >= 3) {
            renderType |= EGLExt.EGL_OPENGL_ES3_BIT_KHR;
        }

        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderType,
                EGL14.EGL_NONE, 0,      // placeholder for recordable [@-3]
                EGL14.EGL_NONE
        };
        // Fills the placeholder pair: the array has length 13, so indexes 10 and 11 become
        // EGL_RECORDABLE_ANDROID and 1, leaving the EGL_NONE terminator at index 12.
        attribList[attribList.length - 3] = EGLExt.EGL_RECORDABLE_ANDROID;
        attribList[attribList.length - 2] = 1;
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            Log.w(TAG, "unable to find RGB8888 / " + version + " EGLConfig");
            return null;
        }
        return configs[0];
    }

    /**
     * Off-screen surface of the given size; returns null if EGL refuses it.
     */
    public final GLSurface createPbufferSurface(Size<Integer> size) {
        int[] surfaceAttribs = new int[]{
                EGL14.EGL_WIDTH, size.width,
                EGL14.EGL_HEIGHT, size.height,
                EGL14.EGL_NONE};
        EGLSurface eglsurface = EGL14.eglCreatePbufferSurface(mEglDisplay, mEglConfig, surfaceAttribs, 0);
        Utils.checkExpression(eglsurface != EGL14.EGL_NO_SURFACE, "eglCreatePbufferSurface:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        if (eglsurface != EGL14.EGL_NO_SURFACE) {
            return new GLSurface(eglsurface, size);
        } else {
            return null;
        }
    }

    @Override
    public final GLSurface createWindowSurface(Object nativewindow, Size<Integer> size) {
        int[] surfaceAttribs = new int[]{
                EGL14.EGL_NONE};
        EGLSurface eglsurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, nativewindow, surfaceAttribs, 0);
        Utils.checkExpression(eglsurface != EGL14.EGL_NO_SURFACE, "eglCreateWindowSurface:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        if (eglsurface != EGL14.EGL_NO_SURFACE) {
            return new GLSurface(eglsurface, size);
        } else {
            return null;
        }
    }

    /**
     * Does nothing after destroy, since onDestroy has already destroyed the EGL context.
     */
    public final void destroySurface(GLSurface surface) {
        if (mIsDestroyed) {
            return;
        }
        surface.destroy(mEglDisplay);
    }

    public final void postUnbindSurface(GLSurface surface, IObserver<GLSurface> unbindObserver) {
        if (mIsDestroyed) {
            return;
        }
        // If the surface being unbound is the one in use, rendering stops and the default pbuffer
        // becomes current so the context keeps a valid surface; the observer is told in either
        // case, on the render thread.
        mRenderHandler.post(() -> {
            if (mSurface == surface) {
                stop();
                makeCurrent(mDefaultSurface, true);
                mSurface = mDefaultSurface;
            }
            unbindObserver.observe(surface);
        });
    }

    public final void postBindSurface(GLSurface surface) {
        Log.d(TAG, "postBindSurface", surface);
        if (mIsDestroyed) {
            return;
        }
        mRenderHandler.post(() -> {
            // start receives the surface size only when the bind succeeds; on failure mSurface
            // keeps the previous surface.
            if (makeCurrent(surface, true)) {
                mSurface = surface;
                start(surface.size);
            }
        });
    }

    public final void swapBuffers() {
        if (mIsDestroyed) {
            return;
        }
        // EGL swaps the surface current on the calling thread, so this belongs on the render
        // thread.
        EGL14.eglSwapBuffers(mEglDisplay, mSurface.surface);
    }

    public final void setPresentationTime(long nsecs) {
        // mSurface is read when the task runs, so the timestamp applies to whatever surface is
        // bound at that moment.
        mRenderHandler.post(() -> EGLExt.eglPresentationTimeANDROID(mEglDisplay, mSurface.surface, nsecs));
    }

    @Override
    public boolean postRenderRunnable(Runnable runnable) {
        if (mIsDestroyed) {
            return false;
        }
        // Returns Handler.post's result, while the work variants below report true whenever not
        // destroyed.
        return mRenderHandler.post(runnable);
    }

    @Override
    public boolean postWorkRunnable(Runnable runnable) {
        if (mIsDestroyed) {
            return false;
        }
        mWorkHandler.post(runnable);
        return true;
    }

    @Override
    public boolean postWorkRunnableDelayed(Runnable runnable, long delay) {
        if (mIsDestroyed) {
            return false;
        }
        mWorkHandler.postDelayed(runnable, delay);
        return true;
    }

    @Override
    protected boolean isInRenderThread() {
        // Compares loopers, so this is true only for code running on the render HandlerThread.
        return Looper.myLooper() == mRenderThread.getLooper();
    }

    @Override
    protected void onReady() {
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so later post calls return false; queued tasks are then dropped
        // and both loopers quit.
        super.onDestroy();
        mIsDestroyed = true;
        mRenderHandler.removeCallbacksAndMessages(null);
        mRenderThread.quitSafely();
        mWorkHandler.removeCallbacksAndMessages(null);
        mWorkThread.quitSafely();
        // EGL teardown runs on the calling thread, not on the render thread.
        if (mEglContext != null) {
            if (mSurface != null) {
                mSurface.destroy(mEglDisplay);
                mSurface = null;
            }
            EGL14.eglDestroyContext(mEglDisplay, mEglContext);
        }
    }

    @Override
    protected void onStart() {
        // Sets up 2D drawing: no depth test or face culling, blending on.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_BLEND);
    }

    @Override
    protected void onStop() {
    }

    /**
     * On failure with EGL_CONTEXT_LOST it creates a new context and retries once with
     * isCheckContextLost false, so the recursion stops after one retry; the lock is reentrant, so
     * the nested call can take it again. Any other failure is reported through Utils.illegal.
     */
    private boolean makeCurrent(GLSurface surface, boolean isCheckContextLost) {
        if (surface == null) {
            return false;
        }
        final ReentrantLock lock = this.mSurfaceLock;
        try {
            lock.lock();
            boolean isMeakCurrentSucceed = EGL14.eglMakeCurrent(mEglDisplay, surface.surface, surface.surface, mEglContext);
            if (isMeakCurrentSucceed) {
                return true;
            }
            // context丢失时重新创建context后再试一次
            if (isCheckContextLost && EGL14.eglGetError() == EGL14.EGL_CONTEXT_LOST) {
                // The new context shares nothing with the lost one, so GL objects made before the
                // loss are not carried over.
                mEglContext = EGL14.eglCreateContext(mEglDisplay, mEglConfig, EGL14.EGL_NO_CONTEXT, ATTRIBS_CONTEXT, 0);
                Utils.checkExpression(mEglContext != EGL14.EGL_NO_CONTEXT, "eglCreateContext failed : " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
                if (mEglContext != EGL14.EGL_NO_CONTEXT) {
                    return makeCurrent(surface, false);
                } else {
                    return false;
                }
            } else {
                Utils.illegal("eglMakeCurrent failed : " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            }
        } finally {
            lock.unlock();
        }
        return false;
    }
}
