/*
 * Owns one EGL context, a 1x1 offscreen surface and two HandlerThreads. GL work goes to the render
 * thread: making surfaces current, attaching GL objects and sending ready, bind and unbind
 * notices. Other tasks go to the work thread. After init makes the offscreen surface current,
 * callers bind window surfaces with postBindSurface and can switch between them. Unbinding falls
 * back to the offscreen surface before the caller's releaser runs. mSurface tracks the bound
 * surface and is updated by render-thread tasks. destroy notifies observers, drains and stops both
 * threads, then destroys the held surface and the context.
 */
package com.taobao.lego.base.context;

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

import com.taobao.lego.base.IRAttachable;
import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.operate.IObserver;
import com.taobao.lego.utils.EGLUtils;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 持有EGL环境，GL相关操作在render线程中执行，其他任务可投递到work线程
 */
@SuppressLint("NewApi")
public class IRInnerEGLContext implements IREGLContext {

    public static final int WAIT_STATE_INIT = 0;
    public static final int WAIT_STATE_WAIT_FOR_READY = 1;
    public static final int WAIT_STATE_READY = 2;
    /**
     * Shared by all instances, and each context takes two numbers: the first gets IR_WorkThread-0
     * and IR_RenderThread-1, the next IR_WorkThread-2 and IR_RenderThread-3.
     */
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger(0);
    private final HandlerThread mWorkThread;
    private final Handler mWorkHandler;
    private final HandlerThread mRenderThread;
    private final Handler mRenderHandler;
    private final EGLDisplay mEglDisplay;
    private final EGLConfig mEglConfig;
    private EGLContext mEglContext;
    /**
     * The surface the context was last successfully made current with; it is replaced only after a
     * successful makeCurrent, and destroy() destroys it.
     */
    private EGLSurface mSurface;
    //使用的offSurface
    private final EGLSurface mOffSurface;
    /**
     * Volatile because it is written by the caller of destroy() and read from any thread; public
     * entry points check it so later calls return without touching EGL or posting.
     */
    private volatile boolean mIsDestroyed = false;
    /**
     * A set, so registering the same observer twice notifies it once; the order in which observers
     * are notified is unspecified.
     */
    private final HashSet<IEglStateObserver> mObservers = new HashSet<>();

    private IRInnerEGLContext(EGLContext context, EGLDisplay display, EGLConfig config, Runnable preRelease) {
        mEglContext = context;
        mEglConfig = config;
        mEglDisplay = display;

        // Both threads start here, so every constructed context keeps two live threads until
        // destroy() quits them.
        mWorkThread = new HandlerThread("IR_WorkThread-" + THREAD_COUNT.getAndIncrement());
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());

        mRenderThread = new HandlerThread("IR_RenderThread-" + THREAD_COUNT.getAndIncrement());
        mRenderThread.start();
        mRenderHandler = new Handler(mRenderThread.getLooper());

        // Placeholder current surface for when no window surface is bound, and the intermediate
        // target when switching surfaces.
        mOffSurface = EGLUtils.createOffscreenSurface(mEglDisplay, mEglConfig, 1, 1);

    }

    /**
     * Returns null when EGLUtils.eglSetup yields nothing, so callers must check the result before
     * calling init().
     */
    public static final IRInnerEGLContext create() {
        return createInternal(null);
    }

    private static IRInnerEGLContext createInternal(Runnable preRelease) {
        EGLUtils.EGLObject obj = EGLUtils.eglSetup();
        if (obj != null) {
            return new IRInnerEGLContext(obj.context, obj.display, obj.config, preRelease);
        }
        return null;
    }


    /**
     * The work is posted to the render thread. Observers hear onEglEnvReady there only if the
     * offscreen surface becomes current; a failure reports nothing. Observers must be added before
     * this task runs in order to hear it.
     */
    @Override
    public void init() {
        //先绑定离屏surface，绑定成功后通知环境就绪
        mRenderHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean success = EGLUtils.makeCurrent(mOffSurface, mEglConfig, mEglDisplay, mEglContext, true);
                if (success) {
                    mSurface = mOffSurface;
                    eglEnvReady();
                }
            }
        });
    }

    @Override
    public final EGLSurface createEGLSurface(Object surface) {
        return EGLUtils.createEGLSurface(mEglDisplay, mEglConfig, surface);
    }

    /**
     * Runs on the calling thread, not the render thread; after destroy it does nothing because the
     * display's context has already been torn down.
     */
    @Override
    public final void destroyEGLSurface(EGLSurface surface) {
        if (mIsDestroyed) {
            return;
        }
        EGL14.eglDestroySurface(mEglDisplay, surface);
    }

    /**
     * The bind runs later on the render thread; if makeCurrent fails, mSurface is unchanged and
     * observers are not told.
     */
    @Override
    public final void postBindSurface(EGLSurface surface, IRSize<Integer> viewSize) {
        if (mIsDestroyed) {
            return;
        }
        mRenderHandler.post(new Runnable() {
            @Override
            public void run() {
                final boolean success = EGLUtils.makeCurrent(surface, mEglConfig, mEglDisplay, mEglContext, true);
                if (success) {
                    mSurface = surface;
                    //切换surface后重新设置GL状态
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                    GLES20.glDisable(GLES20.GL_CULL_FACE);
                    GLES20.glEnable(GLES20.GL_BLEND);
                    // Observers are told after the GL state reset, so drawing they start sees
                    // blending on and depth test and culling off.
                    bindEglSurface(viewSize);
                }
            }
        });
    }

    /**
     * Runs at once on the render thread, otherwise it is posted there. Unlike postBindSurface, it
     * resets no GL state and notifies no observers. It does nothing when the surface is already
     * current.
     */
    @Override
    public final void switchBindSurface(EGLSurface eglSurface) {
        if (mIsDestroyed) {
            return;
        }
        if (isInRenderThread()) {
            if (mSurface != eglSurface) {
                //挂载当前eglSurface前，先临时切换到离屏surface
                EGLUtils.makeCurrent(mOffSurface, mEglConfig, mEglDisplay, mEglContext, true);
                boolean success = EGLUtils.makeCurrent(eglSurface, mEglConfig, mEglDisplay, mEglContext, true);
                if (success) {
                    mSurface = eglSurface;
                }
            }
        } else {
            mRenderHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSurface != eglSurface) {
                        //挂载当前eglSurface前，先临时切换到离屏surface
                        EGLUtils.makeCurrent(mOffSurface, mEglConfig, mEglDisplay, mEglContext, true);
                        boolean success = EGLUtils.makeCurrent(eglSurface, mEglConfig, mEglDisplay, mEglContext, true);
                        if (success) {
                            mSurface = eglSurface;
                        }
                    }
                }
            });
        }
    }

    /**
     * The releaser is called on the render thread after the context has moved off the surface,
     * whether or not that surface was current. If the context is already destroyed, the method
     * returns before posting and the releaser is never called.
     */
    @Override
    public final void postUnBindSurface(EGLSurface surface, IObserver<EGLSurface> surfaceReleaser) {
        if (mIsDestroyed) {
            return;
        }
        mRenderHandler.post(() -> {
            // Unbinding a surface that is not current leaves the binding alone and sends no unbind
            // notice.
            if (mSurface == surface) {
                boolean status = EGLUtils.makeCurrent(mOffSurface, mEglConfig, mEglDisplay, mEglContext, true);
                if (status) {
                    mSurface = mOffSurface;
                    unBindEglSurface();
                }
            }
            surfaceReleaser.observe(surface);
        });
    }

    @Override
    public final synchronized void addEglStateObserver(IEglStateObserver observer) {
        mObservers.add(observer);
    }

    /**
     * Called on the render thread from the init task; it shares this object's lock with
     * addEglStateObserver.
     */
    private synchronized void eglEnvReady() {
        for (IEglStateObserver observer : mObservers) {
            observer.onEglEnvReady(this);
        }
    }

    /**
     * Called only from the postBindSurface task on the render thread, and passes on the view size
     * given there.
     */
    private void bindEglSurface(IRSize<Integer> screenSize) {
        for (IEglStateObserver observer : mObservers) {
            observer.onEglSurfaceBind(screenSize);
        }
    }

    private void unBindEglSurface() {
        for (IEglStateObserver observer : mObservers) {
            observer.onEglSurfaceUnBind(this);
        }
    }

    /**
     * Reads mSurface directly without posting, so it presents whichever surface was last bound, or
     * the offscreen one if none was.
     */
    @Override
    public final void swapBuffers() {
        if (mIsDestroyed) {
            return;
        }
        EGL14.eglSwapBuffers(mEglDisplay, mSurface);
    }

    /**
     * 在render线程中直接attach，否则投递到render线程
     */
    @Override
    public <T extends IRAttachable> void postAttachToGL(T... attachables) {
        // After destroy, postRunnable refuses the task, so the attach is silently dropped.
        if (Looper.myLooper() == mRenderThread.getLooper()) {
            attachToGL(attachables);
        } else {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    attachToGL(attachables);
                }
            }, true);
        }
    }


    @Override
    public <T extends IRAttachable> void postDetachFromGL(T... attachables) {
        if (Looper.myLooper() == mRenderThread.getLooper()) {
            detachFromGL(attachables);
        } else {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    detachFromGL(attachables);
                }
            }, true);
        }
    }

    /**
     * Attaches in array order and stops at the first failure, then detaches the whole array,
     * including entries never attached. For example, with three objects whose second fails, detach
     * runs on all three and false is returned. On the render thread that detach runs
     * synchronously.
     */
    @Override
    public boolean attachToGL(IRAttachable... attachables) {
        for (IRAttachable obj : attachables) {
            boolean status = obj.attach();
            if (status == false) {
                postDetachFromGL(attachables);
                return false;
            }
        }
        return true;
    }

    public void detachFromGL(IRAttachable... attachables) {
        for (IRAttachable obj : attachables) {
            obj.detach();
        }
    }


    /**
     * Returns the result of Handler.post: false after destroy, or when the target looper is
     * already quitting.
     */
    @Override
    public boolean postRunnable(Runnable obj, boolean inRenderThread) {
        if (mIsDestroyed) {
            return false;
        }
        if (inRenderThread) {
            return mRenderHandler.post(obj);
        } else {
            return mWorkHandler.post(obj);
        }
    }

    protected boolean isInRenderThread() {
        return Looper.myLooper() == mRenderThread.getLooper();
    }

    @Override
    public final void destroy() {
        // Pending messages are dropped before the observers are told, so the detach work they
        // post below still runs.
        mRenderHandler.removeCallbacksAndMessages(null);
        // mIsDestroyed is set only after this loop, so postRunnable and the post methods still
        // accept work posted by observers here, on the caller's thread.
        for (IEglStateObserver observer : mObservers) {
            observer.onEglEnvDestroy(this);
        }
        mIsDestroyed = true;
        // The render thread releases the context and is waited for before the context is
        // destroyed.
        mRenderHandler.post(() -> EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT));
        // quitSafely lets the messages already queued, including observer work and the context
        // release, run before the looper stops.
        mRenderThread.quitSafely();
        // A thread cannot join itself, so when destroy runs on the render thread it continues
        // without waiting.
        if (!isInRenderThread()) {
            try {
                mRenderThread.join();
            } catch (InterruptedException e) {
                // On interrupt, the interrupt flag is restored and teardown continues without
                // waiting for the render thread.
                Thread.currentThread().interrupt();
            }
        }
        // The work thread's pending tasks are discarded and the thread is not joined, so a task
        // already running may still be executing.
        mWorkHandler.removeCallbacksAndMessages(null);
        mWorkThread.quitSafely();

        if (mEglContext != null) {
            // Only the surface currently held is destroyed here, whether that is the offscreen
            // surface or a bound window surface.
            if (mSurface != null) {
                EGL14.eglDestroySurface(mEglDisplay, mSurface);
                mSurface = null;
            }
            EGL14.eglDestroyContext(mEglDisplay, mEglContext);
        }
    }


}
