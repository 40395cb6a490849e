/*
 * Drives drawing of one canvas through a single observer. Once the EGL context reports a bound
 * surface, startRender resizes the canvas, marks the renderer running and calls onRenderStart.
 * After that, each invalidate leads to onRender calls. In vsync mode, requests are merged through
 * an atomic counter and drawn in Choreographer frame callbacks. In the other modes, drawing runs
 * straight away on the invalidating thread. A ReentrantLock keeps start and draw from
 * interleaving.
 */
package com.taobao.lego.virtualview.system;

import android.os.SystemClock;
import android.util.Log;
import android.view.Choreographer;

import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.canvas.IRCanvas;
import com.taobao.lego.base.context.IEglStateObserver;
import com.taobao.lego.base.context.IREGLContext;
import com.taobao.lego.virtualview.viewagent.SurfaceAgentMananger;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 视图绘制，外部主线程进行绘制控制主线程进行渲染
 */
public class IRRender implements Choreographer.FrameCallback {
    public static final int TYPE_VSYNC = 1;
    public static final int TYPE_PHRASE = 2;
    public static final int TYPE_CAPTURE = 3;
    /**
     * Starts at -1. A value above zero means a frame callback is already pending, so invalidate
     * skips posting again. doFrame decrements it whether or not it draws.
     */
    private final AtomicInteger mInvalidateCounter = new AtomicInteger(-1);
    private final IRCanvas mCanvas;
    private IRenderObserver mObserver;
    /**
     * Set only by startRender. postDraw skips the observer while it is false, so nothing is drawn
     * before the surface is bound.
     */
    private boolean mIsRunning = false;
    private final ReentrantLock mRootViewLock = new ReentrantLock();
    private IREGLContext mContext;
    public final int mRenderType;
    /**
     * Only the surface-bind event acts here: it starts rendering at the bound size.
     */
    private IEglStateObserver eglStateObserver = new IEglStateObserver() {
        @Override
        public void onEglEnvReady(IREGLContext context) {

        }

        @Override
        public void onEglSurfaceBind(IRSize<Integer> size) {
            startRender(size);
        }

        @Override
        public void onEglSurfaceUnBind(IREGLContext context) {

        }

        @Override
        public void onEglEnvDestroy(IREGLContext context) {

        }
    };

    /**
     * Replaces any earlier observer; only one is held.
     */
    public void addRenderObserver(IRenderObserver observer) {
        mObserver = observer;
    }


    public IRRender(IRCanvas canvas) {
        this(canvas, TYPE_VSYNC);
    }

    public IRRender(IRCanvas canvas, int type) {
        mRenderType = type;
        mCanvas = canvas;
    }

    /**
     * Rendering never starts until a context is set here, because startRender is reached only
     * through this observer's surface-bind callback.
     */
    public void setContext(IREGLContext context) {
        mContext = context;
        mContext.addEglStateObserver(eglStateObserver);
    }

    private void startRender(IRSize<Integer> size) {
        final ReentrantLock frameLock = mRootViewLock;
        try {
            frameLock.lock();
            Log.d(IRRender.class.getName(), "start draw : " +
                    "( width = "
                    + String.valueOf(size.width) +
                    " , height = "
                    + String.valueOf(size.height) +
                    " )");
            mCanvas.updateCanvasSize(size);
            mIsRunning = true;
            if (mObserver != null) {
                mObserver.onRenderStart();
            }
            // The counter is not positive at this point unless invalidate ran earlier, so this
            // first frame draws only if a redraw was already requested.
            if (mRenderType == TYPE_VSYNC) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        } finally {
            frameLock.unlock();
        }

    }

    /**
     * 触发渲染
     */
    public void invalidate(SurfaceAgentMananger.SurfaceAgentInfo agentInfo) {
        if (mRenderType == TYPE_VSYNC) {
            // Merges repeated requests: with the counter at 1, further invalidates return until
            // doFrame brings it back to 0.
            if (mInvalidateCounter.get() > 0) {
                return;
            }
            mInvalidateCounter.set(1);
            Choreographer.getInstance().postFrameCallback(this);
        } else if (mRenderType == TYPE_CAPTURE) {
            postDraw(null);
        } else {
            postDraw(agentInfo);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Counter 1 returns 1 and becomes 0, so one draw happens. The callback posted by
        // startRender with the counter at -1 leaves it at -2 and draws nothing.
        if (mInvalidateCounter.getAndDecrement() > 0) {
            postDraw(null);
        }
    }

    private void postDraw(SurfaceAgentMananger.SurfaceAgentInfo agentInfo) {
        final ReentrantLock frameLock = mRootViewLock;
        try {
            frameLock.lock();
            if (mIsRunning) {
                if (mObserver != null) {
                    mObserver.onRender(mCanvas, agentInfo, SystemClock.uptimeMillis());
                }
            }
        } finally {
            frameLock.unlock();
        }
    }
}
