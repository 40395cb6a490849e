/*
 * FrameLayout that decides for each touch whether to intercept it or leave it to child views,
 * based on the alpha of its own drawn pixels. Each successful dispatchDraw marks the drawing cache
 * stale. On ACTION_DOWN a stale cache is rebuilt, and the pixel under the touch is read.
 * mPenetrateAlpha is the threshold: 255 never intercepts, 0 always intercepts, and values between
 * are compared with the pixel.
 */
package com.taobao.live4anchor.live.weex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taobao.taolive.sdk.utils.TaoLog;

public class PelreRixPenetrateFrameLayout extends FrameLayout {

    /**
     * With the default of 255, no touch is intercepted until setPenetrateAlpha lowers the
     * threshold.
     */
    private static int DEFAULT_PENETRATE_ALPHA = 255;

    /**
     * 0~255，值越大，越容易穿透
     */
    private int mPenetrateAlpha = DEFAULT_PENETRATE_ALPHA;
    private boolean mBitmapCacheUpdated;

    public PelreRixPenetrateFrameLayout(Context context) {
        super(context);
        this.initialize(context);
    }

    public PelreRixPenetrateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context);
    }

    public PelreRixPenetrateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initialize(context);
    }

    private void initialize(Context context) {
        this.setLayoutTransition(null);// 去掉动画
    }

    /**
     * 退出处理
     */
    public void destroy() {
        // 清除
        this.removeAllViews();
    }

    /**
     * Set the Penetrate value: From 0 to 255
     */
    public final void setPenetrateAlpha(int penetrateAlpha) {

        // Out-of-range values are clamped: 300 becomes 255 and -5 becomes 0.
        if (penetrateAlpha > 255) {
            penetrateAlpha = 255;
        } else if (penetrateAlpha < 0) {
            penetrateAlpha = 0;
        }
        mPenetrateAlpha = penetrateAlpha;
        TaoLog.Logd("PenetrateFrame.setPenetrateAlpha.penetrateAlpha{%s}", mPenetrateAlpha + "");
    }

    final int getPenetrateAlpha() {
        return this.mPenetrateAlpha;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Starting at true means a touch with a negative coordinate is intercepted.
        boolean result = true;

        try {
            if (255 == mPenetrateAlpha) {
                // 完全通透，事件不拦截，直接忽略
                result = false;
            } else if (mPenetrateAlpha == 0) {
                // 完全不透明，事件拦截，直接响应
            } else {

                int eventX = (int) ev.getX();
                int eventY = (int) ev.getY();

                // 在区域内
                if (eventX >= 0 && eventY >= 0) {
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        // The cache is rebuilt only at the start of a gesture; later events of
                        // that gesture read the bitmap from that rebuild.
                        updateBitmapCacheIfNeed();
                    }
                    Bitmap bitmap = getDrawingCache();
                    // 不在范围内，拦截
                    if (eventX > bitmap.getWidth() || eventY > bitmap.getHeight()) {
                        result = true;
                    } else {
                        int pixel = bitmap.getPixel(eventX, eventY);
                        // This is the inverse of the pixel's alpha. With a threshold of 128, a
                        // pixel of alpha 200 gives 55, which is not above 128, so the event is
                        // left to children. A pixel of alpha 50 gives 205 and is intercepted.
                        int alpha = 255 - Color.alpha(pixel);

                        if (alpha > mPenetrateAlpha) {
                            // 事件消费，不穿透
                            result = true;
                        } else {
                            // 事件不消费，穿透
                            result = false;
                        }
                    }
                }
            }

        } catch (Throwable e) {
            TaoLog.Loge("PenetrateFrame.onInterceptTouchEvent.error", e.getLocalizedMessage());
            // Any exception while reading the cache or pixel leads to the touch being intercepted.
            result = true;// 程序异常时，默认不穿透
        }
        return result;
    }

    private void updateBitmapCacheIfNeed() {
        // Rebuilds only if a draw finished since the last rebuild, so repeated DOWN events without
        // a redraw reuse the cache.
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
            // The flag is set only after a draw completes without throwing; a failed draw leaves
            // the previous cache in use.
            mBitmapCacheUpdated = true;
        } catch (Throwable e) {
            TaoLog.Loge("PenetrateFrame.dispatchDraw.error", e.getLocalizedMessage());
        }
    }
}
