/*
 * A FrameLayout that, once given a Surface, sends all of its drawing there instead of to the
 * window. bindSurfaceTexture or bindSurface sets the target. draw then locks a canvas on it,
 * clears it, draws the view tree and posts the frame. Until a target is bound, draw returns at
 * once and nothing appears. A pre-draw listener added at construction invalidates the view
 * whenever it or its first child is dirty.
 */
package com.taobao.gpuviewx.view.nativeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 原生View的容器
 *
 *     <com.taobao.gpuviewx.view.nativeview.NativeView
 *         android:id="@+id/nativeView"
 *         android:layout_width="match_parent"
 *         android:layout_height="match_parent"
 *         android:background="#FFFFFFFF">
 *
 *         <TextView
 *             android:layout_width="wrap_content"
 *             android:layout_height="wrap_content"
 *             android:text="世界，你好"/>
 *     </com.taobao.gpuviewx.view.nativeview.NativeView>
 *
 */
public class NativeView extends FrameLayout {

    private static final String TAG = "NativeViewContainer";
    /**
     * Target of every draw. It stays null until one of the bind methods runs.
     */
    private Surface mGLTextureSurface;

    public NativeView(Context context) {
        super(context);
        init();
    }

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Lets this container draw itself rather than skip its own drawing.
        setWillNotDraw(false);
        addOnPreDrawListener();
    }

    /**
     * 绑定SurfaceTexture
     */
    public void bindSurfaceTexture(SurfaceTexture texture) {
        // Wraps the texture in a new Surface, replacing any earlier target.
        mGLTextureSurface = new Surface(texture);
    }

    /**
     * 绑定Surface
     */
    public void bindSurface(Surface surface) {
        mGLTextureSurface = surface;
    }

    public void addOnPreDrawListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ViewTreeObserver mObserver = getViewTreeObserver();
            if (null != mObserver) {
                mObserver.addOnPreDrawListener(() -> {
                    // Only the view itself and its first child are checked; deeper or later
                    // children don't trigger an invalidate. Returning true lets the pending draw
                    // go ahead.
                    if (isDirty() || (getChildCount() > 0 && getChildAt(0).isDirty())) {
                        invalidate();
                    }
                    return true;
                });
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // With no bound Surface, nothing is drawn at all, not even to the window's canvas.
        if (mGLTextureSurface == null) {
            return;
        }
        System.currentTimeMillis();
        Canvas surfCanvas;
        // A hardware canvas needs API 23. Older versions lock a software canvas over the whole
        // surface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            surfCanvas = mGLTextureSurface.lockHardwareCanvas();
        } else {
            surfCanvas = mGLTextureSurface.lockCanvas(null);
        }

        // Clears the previous frame to transparent before the tree redraws.
        surfCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

        // The window's canvas is ignored, and the whole tree draws into the Surface.
        super.draw(surfCanvas);

        // Posting delivers the frame to the bound SurfaceTexture, which fires its frame-available
        // listener.
        mGLTextureSurface.unlockCanvasAndPost(surfCanvas);
    }

    public void setViewSize(int width, int height) {
        // Replaces the layout params outright, dropping any margins or gravity the parent had set.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }
}
