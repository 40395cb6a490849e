/*
 * Delivers render-target frames to a FrameListener according to a delivery type. An attached
 * EglRenderer2 source reports size changes to drawFrame, which resizes the target canvas, marks
 * the scheduler drawn and calls onDrawn. requestDraw either dispatches at once or, in VSYNC mode,
 * merges requests into one pending Choreographer callback. drawFrame and dispatchFrame share one
 * lock, so a resize and an onFrame call never overlap.
 */
package com.taobao.lego.virtualview.system;

import android.os.SystemClock;
import android.view.Choreographer;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.egl.EglRenderer2;
import com.taobao.lego.base.egl.RenderListener;
import com.taobao.lego.virtualview.surface.AgentManager;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class FrameScheduler implements Choreographer.FrameCallback {
    public static final int TYPE_VSYNC = 1;
    public static final int TYPE_PHRASE = 2;
    public static final int TYPE_CAPTURE = 3;

    public final int type;
    private final Canvas2 renderTarget;

    private EglRenderer2 frameSource;
    private FrameListener callback;

    //记录队列中的帧数
    private final AtomicInteger pendingFrames = new AtomicInteger(-1);
    //是否已经绘制过一帧
    private boolean drawn = false;
    /**
     * Guards the canvas resize and the drawn and callback reads in drawFrame and dispatchFrame.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * 默认使用 TYPE_VSYNC
     */
    public FrameScheduler(Canvas2 target) {
        this(target, TYPE_VSYNC);
    }

    public FrameScheduler(Canvas2 target, int type) {
        this.type = type;
        this.renderTarget = target;
    }

    /**
     * render 之后会产生的回调
     */
    public void setFrameListener(FrameListener callback) {
        this.callback = callback;
    }

    /**
     * drawn is set only when this source reports a size, so without a source dispatchFrame sends
     * nothing.
     */
    public void attachSource(EglRenderer2 source) {
        this.frameSource = source;
        this.frameSource.addListener(this.sourceListener);
    }

    /**
     * 渲染源的帧大小变化时调用
     */
    private void drawFrame(DimensionPair<Integer> size) {
        final ReentrantLock lock = this.lock;
        try {
            lock.lock();

            final String TAG = FrameScheduler.class.getName();
            String message = "start draw : ( "
                    + "width = "
                    + size.width
                    + " , height = "
                    + size.height
                    + " )";
            renderTarget.resize(size);
            drawn = true;
            if (this.callback != null) {
                this.callback.onDrawn();
            }
            //如果是VSYNC 等待下次刷新
            if (this.type == TYPE_VSYNC) {
                // Each resize in VSYNC mode also schedules doFrame; with no pending request that
                // callback only pushes the counter further below zero.
                Choreographer.getInstance().postFrameCallback(this);
            }
        } finally {
            lock.unlock();
        }
    }

    private RenderListener sourceListener = new RenderListener() {
        @Override
        public void onRendererReady(EglRenderer2 eglRenderer2) {
            //NOOP
        }

        @Override
        public void onFrameSizeChanged(DimensionPair<Integer> size) {
            drawFrame(size);
        }

        @Override
        public void onRendererReleased(EglRenderer2 eglRenderer2) {
            //NOOP
        }
    };

    /**
     * VSYNC 模式下等待下一帧再分发，其他模式直接分发
     */
    public void requestDraw(AgentManager.AgentEntry entry) {
        if (type == TYPE_VSYNC) {
            // While a request still waits for the next vsync, further calls add nothing. E.g.
            // counter -1 is set to 1 and posted; a second call sees 1 and returns; doFrame reads
            // 1, dispatches once and leaves 0.
            if (pendingFrames.get() > 0) {
                return;
            }
            pendingFrames.set(1);
            Choreographer.getInstance().postFrameCallback(this);
        } else if (type == TYPE_CAPTURE) {
            // Capture mode dispatches immediately, but with no entry.
            dispatchFrame(null);
        } else {
            dispatchFrame(entry);
        }
    }

    /**
     * Choreographer.FrameCallback 回调，有待处理的帧时 dispatchFrame(null)
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        // getAndDecrement returns the value before decrementing, so only a callback posted by
        // requestDraw (value 1) dispatches.
        int decrementAndGet = pendingFrames.getAndDecrement();
        if (decrementAndGet > 0) {
            dispatchFrame(null);
        }
    }

    private void dispatchFrame(AgentManager.AgentEntry entry) {
        final ReentrantLock lock = this.lock;
        try {
            lock.lock();
            // Frames requested before the first size change are dropped, not queued.
            if (drawn && this.callback != null) {
                this.callback.onFrame(renderTarget, entry, SystemClock.uptimeMillis());
            }
        } finally {
            lock.unlock();
        }
    }
}
