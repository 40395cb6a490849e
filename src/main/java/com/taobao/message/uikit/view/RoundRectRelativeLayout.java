package com.taobao.message.uikit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout whose content is clipped to a rectangle with rounded corners (radius in dp). */
public class RoundRectRelativeLayout extends RelativeLayout {

    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private float mRadiusPx;
    /** The last radius other than 0 that was set, which recoverRadius puts back. */
    private float mKeptRadiusPx;

    public RoundRectRelativeLayout(Context context) {
        super(context);
    }

    public RoundRectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radiusDp) {
        setRadius(radiusDp * getResources().getDisplayMetrics().density);
    }

    /** The radius in pixels (a dimension read from the resources). */
    public void setRadius(float radiusPx) {
        mRadiusPx = radiusPx;
        if (mRadiusPx > 0) {
            mKeptRadiusPx = mRadiusPx;
        }
        invalidate();
    }

    /** Rounds the corners again with the last radius other than 0, after a setRadius(0). */
    public void recoverRadius() {
        mRadiusPx = mKeptRadiusPx;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mRadiusPx <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, mRadiusPx, mRadiusPx, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
