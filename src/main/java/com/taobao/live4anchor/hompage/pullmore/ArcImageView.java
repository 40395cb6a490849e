/*
 * Draws the image's bitmap stretched over the whole view on a white layer, then erases a
 * half-ellipse hanging down from the top edge, so the picture shows a curved cut whose depth
 * follows the pull distance. update stores that distance and requests a redraw with
 * postInvalidate, which may be called off the UI thread, and onDraw reads it on the next frame.
 */
package com.taobao.live4anchor.hompage.pullmore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ArcImageView extends TUrlImageView {


    /**
     * 每次下拉的长度
     */
    private int dynamicHeight = 0;

    /**
     * 挖去圆弧的画笔
     */
    private Paint paintClear;

    /**
     * 画笔
     */
    private Paint paint;

    public ArcImageView(Context context) {
        super(context);
        init();
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void update(int mDynamicHeight) {
        this.dynamicHeight = mDynamicHeight;
        // For example, 140 becomes 100 and 40 stays 40, so the cut never goes deeper than 100
        // pixels.
        if (this.dynamicHeight >= 100) {
            this.dynamicHeight = 100;
        }
        postInvalidate();
    }


    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        paintClear = new Paint();
        paintClear.setAntiAlias(true);
        paintClear.setAlpha(255);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // An offscreen layer makes the DST_OUT erase below remove pixels only from this view's own
        // drawing, not from whatever lies behind it; restoreToCount then composites the layer
        // back.
        int sc = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        canvas.drawColor(Color.WHITE);

        Rect rect = new Rect(0, 0, getWidth(), getHeight());

        // A null source rect draws the whole bitmap, scaled into the full view bounds.
        canvas.drawBitmap(((BitmapDrawable) getDrawable()).getBitmap(), null, rect, paint);
        paintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The oval is centred on the top edge and extends 50 pixels past each side. With width
        // 1000 and dynamicHeight 60, it spans x from -50 to 1050 and y from -60 to 60, so the
        // lower half cuts 60 pixels deep at the centre and less toward the edges.
        RectF mRectF = new RectF(0f - 50, -dynamicHeight, getWidth() + 50, dynamicHeight);

        // A sweep of 0 to 180 degrees runs clockwise from three o'clock, which covers the lower
        // half of the oval, the only part inside the view.
        canvas.drawArc(mRectF, 0, 180, true, paintClear);
        paintClear.setXfermode(null);
        canvas.restoreToCount(sc);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
