/*
 * Drives frames of a GLRootView on the GL context's render thread. Surface-bind and surface-unbind
 * notifications from the context start and stop drawing, and each postDraw call queues one draw. A
 * single lock guards the running flag, the root view and the canvas, so a frame never overlaps a
 * start or a stop. Subclasses react through the hooks and learn after each posted frame whether
 * anything was drawn.
 */
package com.taobao.gpuviewx.view;

import android.os.SystemClock;

import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.GLContext;
import com.taobao.gpuviewx.base.operate.IObserver;

import java.util.concurrent.locks.ReentrantLock;

public abstract class GLRootViewRenderer {

    private GLRootView mRootView;
    private boolean mIsRunning = false;
    private final ReentrantLock mRootViewLock = new ReentrantLock();

    /**
     * The bind notification carries the surface size, which resizes the canvas before drawing
     * resumes.
     */
    private final IObserver<Size<Integer>> mRenderStartObserver = size -> startDraw(size);
    private final IObserver<GLContext> mRenderStopObserver = target -> stopDraw();
    private final GLCanvas mCanvas;
    private final GLContext mContext;

    public GLRootViewRenderer(GLContext context) {
        mCanvas = new GLCanvas(context);
        mContext = context;
        mContext.surfaceBindObserverHolder.addObserver(mRenderStartObserver);
        mContext.surfaceUnbindObserverHolder.addObserver(mRenderStopObserver);
    }

    final void setRootView(GLRootView rootView) {
        mRootView = rootView;
    }

    public final void destroy() {
        onDestroy();
        Log.d("GLRootViewRenderer", "destroyed");
    }

    /**
     * The return value only reports whether the runnable was queued; drawing happens later on the
     * render thread and is skipped while stopped or before setRootView.
     */
    final boolean postDraw() {
        return mContext.postRenderRunnable(() -> {
            boolean works = false;

            final ReentrantLock thisLock = mRootViewLock;
            try {
                thisLock.lock();

                if (mIsRunning && mRootView != null) {
                    mRootView.draw(mCanvas, SystemClock.uptimeMillis());
                    works = true;
                }
            } finally {
                // Sitting in finally means onFrameComplete runs for every posted frame, with false
                // when nothing was drawn or draw threw; the lock is still held, so a start or stop
                // cannot interleave with it.
                onFrameComplete(works);
                thisLock.unlock();
            }
        });
    }

    private void startDraw(Size<Integer> size) {
        final ReentrantLock thisLock = mRootViewLock;

        try {
            thisLock.lock();

            Log.d("GLRootViewRenderer", "start draw", size);
            mCanvas.updateCanvasSize(size);
            mIsRunning = true;
            if (mRootView != null) {
                mRootView.renderStart();
            }
            onStartDraw();
        } finally {
            thisLock.unlock();
        }
    }

    private void stopDraw() {
        final ReentrantLock thisLock = mRootViewLock;

        try {
            thisLock.lock();
            Log.d("GLRootViewRenderer", "stopDraw");
            // onStopDraw runs while mIsRunning is still true and before the root view is told that
            // rendering stopped.
            onStopDraw();
            mIsRunning = false;
            if (mRootView != null) {
                mRootView.renderStopped();
            }
        } finally {
            thisLock.unlock();
        }
    }

    protected void onStartDraw() {
        // override if needed
    }

    protected void onStopDraw() {
        // override if needed
    }

    protected abstract void invalidate();

    /**
     * 注意，此方法可能在非UI线程调用
     */
    protected abstract void onFrameComplete(boolean contentChanged);

    protected abstract void onDestroy();

}
