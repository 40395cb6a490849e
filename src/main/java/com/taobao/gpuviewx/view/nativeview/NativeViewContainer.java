/*
 * A FrameLayout that can hold a SurfaceTexture and a Surface wrapping it. Its drawing and layout
 * otherwise behave as in FrameLayout.
 */
package com.taobao.gpuviewx.view.nativeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.FrameLayout;

public class NativeViewContainer extends FrameLayout {

    private SurfaceTexture mCanvasSurfaceTexture;
    private Surface mCanvasSurface;

    public NativeViewContainer(Context context) {
        super(context);
    }

    public NativeViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            if (mCanvasSurfaceTexture != null) {
            }
        }
    }

    /**
     * Sets both fields together and gives the SurfaceTexture a fixed 500 by 500 buffer, whatever
     * this container's layout size. The argument must be non-null.
     */
    final void setCanvasSurfaceTexture(final SurfaceTexture surfaceTexture) {
        mCanvasSurfaceTexture = surfaceTexture;
        mCanvasSurface = new Surface(mCanvasSurfaceTexture);
        mCanvasSurfaceTexture.setDefaultBufferSize(500, 500);
    }
}
