// Stand-in for UIKit's pull-to-refresh spinner com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView
// (outside library): an arc that grows with the pull and is drawn in the colour the callers set.
package com.taobao.uikit.feature.features.internal.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class RefreshHeadView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;

    public RefreshHeadView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setRefreshViewColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public int getRefreshViewColor() {
        return mPaint.getColor();
    }

    /** How far the pull has gone towards a refresh, 0 to 1. */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - stroke;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        canvas.drawArc(mOval, -90f, 360f * mProgress, false, mPaint);
    }
}
