/*
 * Rounds the corners of a decoded bitmap inside the Phenix processing chain: the source is scaled
 * uniformly by target width over its short edge, wrapped in a clamped shader, and a rounded
 * rectangle of the output size is filled with it on a bitmap taken from the supplier.
 */
package com.alibaba.mobileim.imageloader.phenixloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;

public class CellRoundedCornersBitmapProcessor implements BitmapProcessor {
    /**
     * A target of 0 or less makes process use the source bitmap's own dimension instead; only
     * mTargetWidth affects the scale factor, so the height target alone never resizes the source.
     */
    private final int mTargetWidth;
    private final int mTargetHeight;
    private final int mRadius;

    /**
     * With this constructor the target size is 0 by 0, so the output keeps the source size and the
     * source is drawn unscaled.
     */
    public CellRoundedCornersBitmapProcessor(int radius) {
        this(0,0, radius);
    }

    public CellRoundedCornersBitmapProcessor(int targetWidth, int targetHeight, int radius) {
        this.mTargetWidth = targetWidth;
        this.mTargetHeight = targetHeight;
        this.mRadius = radius;
    }

    @Override
    public String getId() {
        // Encodes all three parameters, so width 100, height 100 and radius 10 give W100$H100$R10,
        // and two instances differ in id whenever any parameter differs.
        return "W" + mTargetWidth + "$" + "H" + mTargetHeight + "$" + "R" + mRadius;
    }

    @Override
    public Bitmap process(@NonNull String uri, @NonNull BitmapSupplier bitmapSupplier, @NonNull Bitmap inBitmap) {
        int w = inBitmap.getWidth();
        int h = inBitmap.getHeight();
        int width = Math.min(inBitmap.getWidth(), inBitmap.getHeight());//这里用短边
        // Example: a 200x300 source with target 100x100 has short edge 200, so scale 0.5 shrinks
        // it to 100x150 and the 100x100 output shows its top 100 rows.
        final float scale = mTargetWidth > 0 ? mTargetWidth*1.0f/width : 1f;
        int targetWidth = mTargetWidth > 0 ? mTargetWidth : w;
        int targetHeight = mTargetHeight > 0 ? mTargetHeight : h;
        // Bitmap.getConfig can return null, in which case the library's default config is used for
        // the output.
        Bitmap outBitmap = bitmapSupplier.get(targetWidth, targetHeight, inBitmap.getConfig() != null ? inBitmap.getConfig() : PexodeOptions.CONFIG);
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // CLAMP repeats the edge pixels wherever the scaled source is smaller than the output
        // rectangle.
        BitmapShader shader = new BitmapShader(inBitmap, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // first draw rounded corner rectangle
        drawRoundRect(canvas, paint, targetWidth, targetHeight);
        return outBitmap;
    }

    private void drawRoundRect(Canvas canvas, Paint paint, float width, float height) {
        //right,bottom = x+width
        RectF rectF = new RectF(0f, 0f, width, height);
        // The same radius is used on both axes, so each corner is a circular arc; nothing is drawn
        // outside the rounded shape.
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
    }
}
