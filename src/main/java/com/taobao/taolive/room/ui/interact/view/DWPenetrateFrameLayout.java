/*
 * Lets touches fall through transparent parts of this layout to the views behind it, and lets the
 * layout keep touches on pixels that are solid enough. The decision is made from the alpha of the
 * pixel under the finger in the layout's own drawing cache. Each dispatchDraw marks that cache as
 * stale. The next ACTION_DOWN then rebuilds it, or every ACTION_DOWN rebuilds it while
 * updateDrawingCache(true) is in force. The cached pixel's transparency (255 minus alpha) is
 * compared with mPenetrateAlpha, which setPenetrateAlpha keeps within 0 to 255.
 */
package com.taobao.taolive.room.ui.interact.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;

/**
 * 可以透传触摸事件的Frame
 */
public class DWPenetrateFrameLayout extends FrameLayout {
    private static final String TAG = "DWPenetrateFrameLayout";

    /**
     * With the default 200, a pixel with alpha 30 has transparency 225, which is above 200, so it
     * intercepts. A pixel with alpha 100 has transparency 155, so the touch goes on to the
     * children.
     */
    private static int DEFAULT_PENETRATE_ALPHA = 200;

    private int mPenetrateAlpha = DEFAULT_PENETRATE_ALPHA;
    private boolean mBitmapCacheUpdated;
    private boolean mForceBitmapCacheUpdated;

    public DWPenetrateFrameLayout(Context context) {
        super(context);
        initialize(context);
    }

    public DWPenetrateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);

    }

    public DWPenetrateFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);

    }

    private void initialize(Context context) {
        setLayoutTransition(null);
    }


    public void destroy() {
        removeAllViews();
    }

    /**
     * 设置阈值 Alpha(0-255).
     * 透明度(255 - Alpha)大于阈值的像素点拦截触摸事件, 其余交给子 View.
     */
    public final void setPenetrateAlpha(int a) {
        // Clamps to the 0 to 255 range, so 300 becomes 255 and -5 becomes 0.
        if (a > 0xFF) {
            a = 0xFF;
        } else if (a < 0) {
            a = 0;
        }
        mPenetrateAlpha = a;

        TLiveAdapter.getInstance().getTLogAdapter().logd("PenetrateFrame.setPenetrateAlpha.penetrateAlpha{%s}", "" + mPenetrateAlpha);
    }

    final int getPenetrateAlpha() {
        return mPenetrateAlpha;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The two extreme thresholds skip the bitmap entirely: 255 never intercepts and 0 always
        // intercepts.
        try{
            // 0xFF即255相当于 super.onInterceptTouchEvent(event)
            if (0xFF == mPenetrateAlpha) {
                return false;
            } else if (0 == mPenetrateAlpha) {
                return true;
            }

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touches at negative coordinates lie outside any cached pixel and are intercepted.
            if (x < 0 || y < 0) {
                return true;
            }

            // 更新bitmap
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The cache is rebuilt only on ACTION_DOWN, so the move and up events of the same
                // gesture are tested against the same bitmap.
                updateBitmapCacheIfNeed();
            }

            Bitmap cachedBitmap = getDrawingCache();

            // Coordinates past the bitmap's right or bottom edge are intercepted instead of being
            // read.
            if (x > cachedBitmap.getWidth() || y > cachedBitmap.getHeight()) {
                return true;
            }

            int pixel = cachedBitmap.getPixel(x, y);
            int alpha = Color.alpha(pixel);
            return (0xFF - alpha) > mPenetrateAlpha;
        }catch (Throwable throwable){
            if(TLiveAdapter.getInstance().getTLogAdapter() != null){
                TLiveAdapter.getInstance().getTLogAdapter().loge("PenetrateFrame.onInterceptTouchEvent.error", throwable.getLocalizedMessage());
            }
            // Any failure, such as a null drawing cache, falls back to intercepting the event.
            return true;
        }

    }

    /**
     * 强行手动更新 DrawingCache.
     */
    public void updateDrawingCache(boolean force) {
        // The flag stays as set, so while it is true every ACTION_DOWN rebuilds the cache, whether
        // or not anything was redrawn.
        mForceBitmapCacheUpdated = force;
    }

    /**
     * 如果有需要 则更新DrawingCache.
     */
    private void updateBitmapCacheIfNeed() {
        if (mBitmapCacheUpdated || mForceBitmapCacheUpdated) {
            destroyDrawingCache();
            buildDrawingCache();
            // Only the redraw flag is cleared here, so a forced update stays on until
            // updateDrawingCache(false) is called.
            mBitmapCacheUpdated = false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            // The flag is set only after a draw succeeds, so the next ACTION_DOWN picks up the
            // newly drawn content.
            mBitmapCacheUpdated = true;
        } catch (Throwable e) {
            if(TLiveAdapter.getInstance().getTLogAdapter() != null){
                TLiveAdapter.getInstance().getTLogAdapter().loge("PenetrateFrame.dispatchDraw.error", e.getLocalizedMessage());
            }
        }
    }
}
