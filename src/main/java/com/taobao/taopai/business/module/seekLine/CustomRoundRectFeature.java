/*
 * A uikit feature that masks its host view to a rounded rectangle. After layout it builds a path
 * from the full bounds plus an inner rounded rectangle; with even-odd filling, only the corner
 * areas outside the rounded shape are filled. afterDraw paints that path with a CLEAR-mode paint
 * into the layer opened in beforeDraw, which erases the corners, then restores the layer. Radii
 * come from the per-corner mRadii array when it is set, otherwise from the uniform X/Y radii.
 * constructor must run before layout or drawing, because it creates the paints and paths they use.
 */
package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.features.AbsFeature;

public class CustomRoundRectFeature extends AbsFeature<View> implements CanvasCallback, LayoutCallback {

    private Path mStrokePath;
    private Path mPath;
    private RectF mRectF;
    /**
     * 绘制背景使用的画笔
     */
    private Paint mPaint;

    /**
     * 绘制边框使用的画笔
     */
    private Paint mStrokePaint;
    /**
     * The stroke is off by default, and its paint starts transparent with zero width.
     */
    private boolean mStrokeEnable = false;

    private float mRadiusX = sDefaultRadius;
    private float mRadiusY = sDefaultRadius;
    private float mStrokeWidth = 0.0f;
    private Path.FillType mFillType = Path.FillType.EVEN_ODD;
    /**
     * Both uniform radii start at 6 unless a setter changes them.
     */
    private static float sDefaultRadius =6;

    // 是否单独设置每个圆角的大小
    private float[] mRadii;

    @Override
    public void constructor(final Context context,final AttributeSet attrs, final int defStyleAttr) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xffffffff);
        // CLEAR erases the pixels under the path, so the white colour never shows.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(0x00000000);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(0.0f);
        mPath = new Path();
        mStrokePath = new Path();
        mRectF = new RectF();
    }

    @Override
    public void beforeDispatchDraw(final Canvas canvas) {

    }

    @Override
    public void afterDispatchDraw(final Canvas canvas) {

    }

    @Override
    public void beforeOnDraw(final Canvas canvas) {

    }

    @Override
    public void afterOnDraw(final Canvas canvas) {

    }

    @Override
    public void beforeDraw(Canvas canvas) {
        // The offscreen layer over the bounds makes CLEAR erase only the host's own pixels, and
        // the restore in afterDraw composites it, so the two calls must always pair.
        canvas.saveLayerAlpha(mRectF, 0xff, Canvas.ALL_SAVE_FLAG);
    }

    @Override
    public void afterDraw(Canvas canvas) {
        canvas.clipRect(0, 0, mHost.getMeasuredWidth(), mHost.getMeasuredHeight());
        canvas.drawPath(mPath, mPaint);
        if (mStrokeEnable) {
            canvas.drawPath(mStrokePath, mStrokePaint);
        }
        canvas.restore();
    }

    @Override
    public void beforeOnLayout(boolean changed, final int left, final int top, final int right, final int bottom) {

    }

    @Override
    public void afterOnLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {

        mRectF.set(0, 0, mHost.getMeasuredWidth(), mHost.getMeasuredHeight());

        mPath.reset();
        mStrokePath.reset();

        RectF strokeRect = new RectF(mRectF);
        // Half the stroke width is inset, so a stroke centred on the path stays inside the view;
        // the radii shrink by the same amount, e.g. width 4 and radius 6 give radius 4.
        strokeRect.inset(mStrokeWidth / 2, mStrokeWidth / 2);
        // Per-corner radii are used as given, without subtracting the stroke width.
        if (null != mRadii) {
            mStrokePath.addRoundRect(strokeRect, mRadii,Path.Direction.CCW);
        } else {
            mStrokePath.addRoundRect(strokeRect, mRadiusX - mStrokeWidth / 2, mRadiusY - mStrokeWidth / 2,
                Path.Direction.CCW);
        }

        // The second inset makes the mask shape sit a full stroke width in, with radius 6 - 4 = 2
        // in the example above. At zero stroke width both shapes equal the bounds.
        strokeRect.inset(mStrokeWidth / 2, mStrokeWidth / 2);
        // With the default EVEN_ODD fill, the area inside both the outer rectangle and the inner
        // rounded one cancels out, so only the corners get cleared.
        mPath.addRect(mRectF, Path.Direction.CCW);
        if (null != mRadii) {
            mPath.addRoundRect(strokeRect, mRadii, Path.Direction.CCW);
        } else {
            mPath.addRoundRect(strokeRect, mRadiusX - mStrokeWidth, mRadiusY - mStrokeWidth, Path.Direction.CCW);
        }
        mPath.setFillType(mFillType);

    }

    /**
     * The radius setters only invalidate, and the paths pick up new values when afterOnLayout runs
     * next.
     */
    public void setRadiusX(float radiusX) {
        mRadiusX = radiusX;
        invalidateHost();
    }

    public void setRadiusY(float radiusY) {
        mRadiusY = radiusY;
        invalidateHost();
    }

    public void setStrokeEnable(boolean strokeEnable) {
        mStrokeEnable = strokeEnable;
        invalidateHost();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidateHost();
    }

    public void setStrokeWidth(float strokewidth) {
        mStrokePaint.setStrokeWidth(strokewidth);
        mStrokeWidth = strokewidth;
        invalidateHost();
    }

    public void setFillType(Path.FillType type){
        mFillType = type;
        invalidateHost();
    }

    private void invalidateHost() {
        if (null != mHost) {
            mHost.invalidate();
        }
    }

    @Override
    public void setHost(final View host) {
        super.setHost(host);
        // The layout request makes afterOnLayout build the paths for the new host's size.
        host.requestLayout();
    }

    public float[] getRadii() {
        return mRadii;
    }

    /**
     * The array is stored and used as given. It takes effect at the next layout, as the adapter
     * does by setting it before attaching the feature.
     */
    public void setRadii(float[] radii) {
        this.mRadii = radii;
    }
}
