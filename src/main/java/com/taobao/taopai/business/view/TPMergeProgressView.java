/*
 * Draws merge progress as a thick stroke that runs clockwise around the view's border.
 * onSizeChanged builds a closed rectangular path from the current size, and updateProgress cuts a
 * leading piece of that path in proportion to a fraction. draw then paints the piece over the
 * normal content.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.utils.TPViewUtil;

/**
 * merge进度条
 */
public class TPMergeProgressView extends View {
    private Path mPath;
    private PathMeasure mPathMeasure;
    private Paint mDrawPaint;
    private Path mPaintPath;

    public TPMergeProgressView(Context context) {
        super(context);
        init();
    }

    public TPMergeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TPMergeProgressView(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        init();
    }


    private void init() {
        mPaintPath = new Path();
        mDrawPaint = new Paint();
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on a path that runs along the view edges, so about half of its 10
        // dp width falls outside the bounds and is clipped.
        mDrawPaint.setStrokeWidth(TPViewUtil.dip2px(getContext(),10));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path starts at the top-left corner and goes right, down, left and back up, so
        // progress fills the top edge first.
        mPath = new Path();
        mPath.moveTo(0,0);
        mPath.lineTo(getWidth(),0);
        mPath.lineTo(getWidth(),getHeight());
        mPath.lineTo(0,getHeight());
        mPath.lineTo(0,0);
        mPathMeasure = new PathMeasure(mPath, true);
    }

    /**
     * Progress is a fraction of the perimeter: for a 100 by 50 view the length is 300, so 0.5
     * gives 150 and covers the top edge and the whole right edge. Calls made before the first size
     * change are ignored.
     */
    public void updateProgress(float progress) {
        if (mPathMeasure != null) {
            mPaintPath.reset();
            mPaintPath.lineTo(0, 0);
            // The piece begins with a moveTo because the last argument is true, so it does not
            // link to the point added by the lineTo above.
            mPathMeasure.getSegment(0, mPathMeasure.getLength() * progress, mPaintPath, true);
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Overriding draw rather than onDraw paints the stroke after the background and any other
        // content, so it stays on top.
        super.draw(canvas);
        // 实线部分
        if (mPaintPath != null) {
            // The colour is read from resources on every draw.
            mDrawPaint.setColor(getResources().getColor(R.color.taopai_yellow_ffc700));
            canvas.drawPath(mPaintPath, mDrawPaint);
        }
    }
}
