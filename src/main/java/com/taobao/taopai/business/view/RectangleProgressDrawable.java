/*
 * Draws a rectangle's outline as a stroke that grows with a progress value from 0 to 1, starting
 * at the top-left corner and going clockwise. The constructor fixes the paint once. Each bounds
 * change rebuilds the outline path and its PathMeasure. setProgress then copies the leading part
 * of that outline into segmentPath, and draw strokes it. Progress set before the first bounds
 * change is dropped, and a bounds change leaves the old segment in place until setProgress runs
 * again.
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

/**
 * {@link #setProgress(float)} <br/>
 * progress range is 0~1, start from left top clock-wise
 */
public class RectangleProgressDrawable extends Drawable{
    private final Paint paint;
    /**
     * Both this and pathMeasure stay null until the first onBoundsChange; setProgress checks
     * pathMeasure for that case.
     */
    private Path borderPath;
    private PathMeasure pathMeasure;
    /**
     * This is the only path draw uses, so the drawable shows nothing until setProgress has filled
     * it.
     */
    private final Path segmentPath;

    public RectangleProgressDrawable(Context context,int defStyleAttr) {
        final Resources resources = context.getResources();
        // Stroke width and color are read from the given style, each falling back to a resource
        // default; the array is recycled right after the two reads.
        final TypedArray arr = context.obtainStyledAttributes(defStyleAttr, R.styleable.TaopaiRectangleOutlineProgressDrawable);
        final int defaultColor = resources.getColor(R.color.taopai_yellow_ffc700);
        final int defaultStrokeWidth = resources.getDimensionPixelSize(R.dimen.taopai_rectangle_outline_progress_stroke_width);
        final int strokeWidth = arr.getDimensionPixelSize(R.styleable.TaopaiRectangleOutlineProgressDrawable_android_width, defaultStrokeWidth);
        final int strokeColor = arr.getColor(R.styleable.TaopaiRectangleOutlineProgressDrawable_android_color, defaultColor);
        arr.recycle();
        
    	segmentPath = new Path();
	    paint = new Paint();
        paint.setAntiAlias(true);
        // A stroke is centred on the outline, so half its width lies outside the bounds.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
    }
    @Override
    protected void onBoundsChange(Rect bounds) {
        this.borderPath = new Path();
        // Top edge, then right, bottom and left edges: clockwise on screen, so distance 0 along
        // the measure is the top-left corner.
        borderPath.moveTo(bounds.left,bounds.top);
        borderPath.lineTo(bounds.right,bounds.top);
        borderPath.lineTo(bounds.right,bounds.bottom);
        borderPath.lineTo(bounds.left,bounds.bottom);
        borderPath.close();
        this.pathMeasure = new PathMeasure(borderPath,true);
    }

    /**
     * @param progress [0,1]
     */
    public void setProgress(float progress) {
       if (pathMeasure != null){
           // Resetting first keeps earlier segments from piling up across calls.
           segmentPath.reset();
           // A zero-length line at the origin leaves the path non-empty. getSegment with
           // startWithMoveTo true then begins the copied piece with its own moveTo, so no line is
           // drawn from the origin.
           segmentPath.lineTo(0,0);
           final float length = pathMeasure.getLength();
           // For 100x50 bounds the length is 300, so progress 0.5 gives stop 150: the full
           // 100-pixel top edge plus 50 pixels down the right edge, ending at the bottom-right
           // corner.
           float start = 0f,stop = progress * length;
           pathMeasure.getSegment(start,stop,segmentPath,true);
           invalidateSelf();
       }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(segmentPath , paint);
    }


    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
