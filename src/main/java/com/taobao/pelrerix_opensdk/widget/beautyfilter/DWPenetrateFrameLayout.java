/*
 * A FrameLayout that decides for each touch whether to intercept it, based on how transparent its
 * drawn pixel under the finger is. It reads a drawing-cache bitmap of its own rendered content.
 * Each dispatchDraw marks that cache stale, and the next ACTION_DOWN rebuilds it before the pixel
 * is read. The threshold from setPenetrateAlpha picks the behaviour: 255 never intercepts, 0
 * always intercepts, and values in between are compared with the pixel's transparency.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 可配置透传能力的FrameLayout
 */
public class DWPenetrateFrameLayout extends FrameLayout {

    /** 透传alpha 代码层默认值 */
    private static int DEFAULT_PENETRATE_ALPHA = 255;

    /** 设置透传alpha */
    private int mPenetrateAlpha = DEFAULT_PENETRATE_ALPHA;

    /**
     * True after a draw; it tells the next ACTION_DOWN to rebuild the cache, so move and up events
     * reuse the bitmap built on the down.
     */
    private boolean mBitmapCacheUpdated;

    public DWPenetrateFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public DWPenetrateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public DWPenetrateFrameLayout(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        // Removes any layout transition, so changes to the children are not animated.
        setLayoutTransition((LayoutTransition) null);
    }

    public void destroy() {
        removeAllViews();
    }

    /**
     * Clamps the threshold to 0..255; for example, 300 becomes 255 and -4 becomes 0.
     */
    public final void setPenetrateAlpha(int alpha) {
        /* 最大值 */
        if (alpha > 255) {
            alpha = 255;
        }

        /* 最小值 */
        else if (alpha < 0) {
            alpha = 0;
        }

        mPenetrateAlpha = alpha;
    }

    final int getPenetrateAlpha() {
        return mPenetrateAlpha;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            /* 完全透传 */
            if (255 == mPenetrateAlpha) {
                return false;
            }

            // 不透传
            else if (0 == mPenetrateAlpha) {
                return true;
            }

            // Coordinates are in this layout's space and index straight into the cache bitmap;
            // negative ones are intercepted at once.
            int touchX = (int)event.getX();
            int touchY = (int)event.getY();

            if (touchX < 0 || touchY < 0) {
                return true;
            }

            /* 半透传处理 */
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                updateBitmapCacheIfNeed();
            }
            Bitmap cache = getDrawingCache();

            /* 越界处理 */
            if (touchX > cache.getWidth() || touchY > cache.getHeight()) {
                return true;
            }

            /* 获取透明通道 */
            int alpha = 255 - Color.alpha(cache.getPixel(touchX, touchY));// 转换透明度

            // Intercepts when the pixel is more transparent than the threshold. With a threshold
            // of 100, a pixel alpha of 40 gives 215 > 100 and is intercepted, while alpha 200
            // gives 55 and the event goes on to the children.
            return (alpha > mPenetrateAlpha);

        } catch (Throwable e) {
            Log.e("PenetrateFrame", ".onInterceptTouchEvent.error " + e.getLocalizedMessage());
        }

        // Any throwable above, for instance from a missing cache bitmap, ends here and the event
        // is intercepted.
        return true;
    }

    private void updateBitmapCacheIfNeed() {

        if (mBitmapCacheUpdated) {
            destroyDrawingCache();
            buildDrawingCache();
            mBitmapCacheUpdated = false;
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);

            // Set only after a draw that did not throw, so a failed draw leaves the stale flag as
            // it was.
            mBitmapCacheUpdated = true;
        } catch (Throwable e) {
            Log.e("PenetrateFrame", "dispatchDraw.error " + e.getLocalizedMessage());
        }
    }

    /** Marks the drawing cache stale so the next ACTION_DOWN rebuilds it before testing alpha. */
    public void updateDrawingCache() {
        mBitmapCacheUpdated = true;
    }
}
