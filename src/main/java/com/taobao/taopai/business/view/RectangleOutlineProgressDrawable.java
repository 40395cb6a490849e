/*
 * Draws a rectangular outline that grows clockwise from the top-left corner of its bounds, in
 * proportion to a progress value. onBoundsChange builds a closed rectangle path and a PathMeasure
 * over it. updateProgress copies the leading part of that path into mPaintPath, and draw strokes
 * mPaintPath. Progress updates that arrive before bounds are set are ignored.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.taobao.taopai.business.R;

public class RectangleOutlineProgressDrawable extends Drawable {
    private final Paint mDrawPaint;
    private final Path mPaintPath;
    private PathMeasure mPathMeasure;
    private Path mPath;

    public RectangleOutlineProgressDrawable(Context context, int defStyleAttr) {
        Resources resources = context.getResources();

        // Stroke width and colour come from the given style attribute and fall back to resource
        // defaults.
        TypedArray a = context.obtainStyledAttributes(defStyleAttr,
                R.styleable.TaopaiRectangleOutlineProgressDrawable);
        int defaultColor = resources.getColor(R.color.taopai_yellow_ffc700);
        int defaultWidth = resources.getDimensionPixelSize(
                R.dimen.taopai_rectangle_outline_progress_stroke_width);

        int strokeWidth = a.getDimensionPixelSize(
                R.styleable.TaopaiRectangleOutlineProgressDrawable_android_width, defaultWidth);
        int strokeColor = a.getColor(R.styleable.TaopaiRectangleOutlineProgressDrawable_android_color,
                defaultColor);

        a.recycle();

        mPaintPath = new Path();
        mDrawPaint = new Paint();
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeWidth(strokeWidth);
        mDrawPaint.setColor(strokeColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // A bounds change does not touch mPaintPath, so the old segment is drawn until
        // updateProgress runs again.
        mPath = new Path();
        mPath.moveTo(bounds.left, bounds.top);
        mPath.lineTo(bounds.right, bounds.top);
        mPath.lineTo(bounds.right, bounds.bottom);
        mPath.lineTo(bounds.left, bounds.bottom);
        mPath.close();

        // forceClosed adds the left edge, so the length is the full perimeter: 100x50 bounds give
        // 300, and progress 0.5 stops at the bottom-right corner after 150.
        mPathMeasure = new PathMeasure(mPath, true);
    }

    /**
     * @param progress the progress to update, ranging from 0 to 1
     */
    public void updateProgress(float progress) {
        if (mPathMeasure != null) {
            mPaintPath.reset();
            // Adds a zero-length operation before the segment; on older Android releases a path
            // filled only by getSegment may not render on a hardware-accelerated canvas.
            mPaintPath.lineTo(0, 0);
            // progress is not clamped here; PathMeasure clamps the distances to the path length,
            // and progress 0 adds no segment.
            mPathMeasure.getSegment(0, mPathMeasure.getLength() * progress, mPaintPath, true);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing visible is drawn until the first updateProgress after bounds are set.
        canvas.drawPath(mPaintPath, mDrawPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawPaint.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return mDrawPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the stroke covers part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
