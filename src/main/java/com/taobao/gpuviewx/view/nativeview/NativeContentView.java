/*
 * Renders an ordinary Android view inside a GPUView by drawing it onto a Surface backed by an OES
 * texture. On attach, an OES texture is attached to GL, and the work thread builds a 1080 by 1920
 * SurfaceTexture and its Surface. setContentView lays the content out at that fixed size. It also
 * starts a background thread that every 16 ms redraws the content into the Surface when a leaf
 * view is dirty. Each new frame invalidates this GPUView, and onRender latches the frame and draws
 * it. mSurfaceLock guards the surface fields across the polling thread, the work thread and
 * detach.
 */
package com.taobao.gpuviewx.view.nativeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.texture.GLOESTexture;
import com.taobao.gpuviewx.base.operate.IResultObserver;
import com.taobao.gpuviewx.view.GLRootView;
import com.taobao.gpuviewx.view.GPUView;

import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.M)
public class NativeContentView extends GPUView {

    /**
     * The content given to setContentView. It is null before that call, and onTouch dereferences
     * it.
     */
    private View mNativeView;
    private GLOESTexture mCanvasTexture = null;
    private Surface mCanvasSurface = null;
    private SurfaceTexture mCanvasSurfaceTexture = null;
    private final ReentrantLock mSurfaceLock = new ReentrantLock();
    /**
     * Only serves as the content view's parent for addView. This class neither draws nor attaches
     * it.
     */
    private final FrameLayout mFrameLayou;
    /**
     * Scratch 4x4 transform, refilled from the SurfaceTexture on each render.
     */
    private final float[] matrix = new float[16];
    /**
     * Fires whenever the SurfaceTexture receives a frame and schedules a render of this GPUView.
     */
    private final SurfaceTexture.OnFrameAvailableListener mFrameAvailableListener = surfaceTexture -> invalidate();
    /**
     * Handler of the current polling thread. Each setContentView replaces it, and detach quits it.
     */
    private Handler mNativeViewHandler;

    public NativeContentView(Context context) {
        mFrameLayou = new FrameLayout(context);
    }

    private void addOnPreDrawListener(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ViewTreeObserver mObserver = view.getViewTreeObserver();
            if (null != mObserver) {
                mObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        Log.e("onPreDraw","onPreDraw");
                        if (view.isDirty()) {
                            invalidate();
                        }
                        return true;
                    }
                });
            }
        }
    }


    public void setContentView(View view) {
        // Content is measured and laid out at a fixed 1080 by 1920 pixels. This matches the buffer
        // size set on attach, so one content pixel maps to one buffer pixel.
        int verw = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int verh = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFrameLayou.addView(view, layoutParams);
        view.measure(verw, verh);
        view.layout(0, 0, 1080, 1920);
        mNativeView = view;
        mNativeView.setWillNotDraw(false);
        // If attach has already built the surface, the content is drawn once now on the work
        // thread instead of waiting for the first poll.
        if (mCanvasSurfaceTexture != null) {
            postWorkRunnable(() -> {
                Canvas surfCanvas = mCanvasSurface.lockHardwareCanvas();
                surfCanvas.drawColor(0xFF00FF00, PorterDuff.Mode.CLEAR);
                mNativeView.draw(surfCanvas);
                mCanvasSurface.unlockCanvasAndPost(surfCanvas);
            });
        }

        // Poll the native view every 16ms and redraw it into the surface when dirty
        if (mNativeViewHandler != null) {
            // The previous polling thread is stopped before a new one starts, so repeated calls
            // leave only one poller.
            mNativeViewHandler.removeCallbacksAndMessages(null);
            mNativeViewHandler.getLooper().quitSafely();
        }
        HandlerThread thread = new HandlerThread("NativeViewUpdateThread");
        thread.start();
        mNativeViewHandler = new Handler(thread.getLooper());
        // Each poll draws while holding mSurfaceLock, which detach also holds while releasing the
        // surface, so a draw and a release never overlap. The runnable then reposts itself 16 ms
        // later until its looper quits.
        mNativeViewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               mSurfaceLock.lock();
               try {
                   if (mNativeView != null && isDirty(mNativeView) && mCanvasSurface != null){
                       Log.e("NativeContentView", "isDirty");
                       Canvas surfCanvas = mCanvasSurface.lockHardwareCanvas();
                       // Clearing to transparent first keeps areas the content no longer covers
                       // from showing the previous frame.
                       surfCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                       mNativeView.draw(surfCanvas);
                       mCanvasSurface.unlockCanvasAndPost(surfCanvas);
                   }
               } finally {
                   mSurfaceLock.unlock();
               }
                mNativeViewHandler.postDelayed(this, 16);
            }
        }, 16);
    }

    /**
     * Walks down to leaf views. A ViewGroup counts as dirty only when some descendant leaf is
     * dirty, so its own flag is ignored and an empty group returns false. For example, a layout
     * holding a clean image and a dirty text view returns true when it reaches the text view.
     */
    private boolean isDirty(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (isDirty(child)) {
                    return true;
                }
            }
            return false;
        } else {
            return view.isDirty();
        }
    }

    @Override
    protected void onRender(GLCanvas canvas, boolean isDirty) {
        // Draws nothing until attach has built the SurfaceTexture. After that, it latches the
        // newest frame and its transform and stretches it over this view's v_size.
        if (mCanvasSurfaceTexture != null) {
            mCanvasSurfaceTexture.updateTexImage();
            mCanvasSurfaceTexture.getTransformMatrix(matrix);
            canvas.drawTextureWithTransformMatrix(mCanvasTexture, 0, 0, v_size.width.intValue(), v_size.height.intValue(), matrix);

        }
    }

    @Override
    protected void onAttachToRootView(GLRootView root) {
        super.onAttachToRootView(root);
        root.getAttacher().postAttachToGL(new IResultObserver<GLOESTexture[]>() {
            @Override
            public void observe(GLOESTexture[] target, Result result) {
                // target[0] is used only on success. Creation moves to the work thread under
                // mSurfaceLock, so the poller sees either no Surface or a complete one.
                if (Result.SUCCESS.isEqule(result)) {
                    postWorkRunnable(() -> {
                        try {
                            mSurfaceLock.lock();
                            mCanvasTexture = target[0];
                            mCanvasSurfaceTexture = new SurfaceTexture(mCanvasTexture.getName());
                            mCanvasSurfaceTexture.setDefaultBufferSize(1080, 1920);
                            mCanvasSurfaceTexture.setOnFrameAvailableListener(mFrameAvailableListener);
                            mCanvasSurface = new Surface(mCanvasSurfaceTexture);
                        } finally {
                            mSurfaceLock.unlock();
                        }
                    });
                }
            }
        }, new GLOESTexture());
    }

    @Override
    protected void onDetachFromRootView(GLRootView root) {
        super.onDetachFromRootView(root);
        try {
            // Each resource is released and nulled under mSurfaceLock, so a later poll finds
            // mCanvasSurface null and skips drawing. The polling thread is then stopped.
            mSurfaceLock.lock();
            if (mCanvasTexture != null) {
                root.getAttacher().postDetachFromGL(mCanvasTexture);
                mCanvasTexture = null;
            }
            if (mCanvasSurfaceTexture != null) {
                mCanvasSurfaceTexture.release();
                mCanvasSurfaceTexture = null;
            }
            if (mCanvasSurface != null) {
                mCanvasSurface.release();
                mCanvasSurface = null;
            }
            if (mNativeViewHandler != null) {
                mNativeViewHandler.removeCallbacksAndMessages(null);
                mNativeViewHandler.getLooper().quitSafely();
            }
        } finally {
            mSurfaceLock.unlock();
        }
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        // Events go straight to the content view without coordinate mapping. Its return value
        // decides whether the event counts as handled.
        return mNativeView.dispatchTouchEvent(event);
    }
}
