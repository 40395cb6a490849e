/*
 * Turns a decoded image into a square with rounded corners. When target sizes are given, the
 * source is scaled so that it covers the target box. The output square has the shorter scaled
 * side, and the shader is not translated, so the top-left part of the scaled image is kept. The
 * corners to round come from cornerType, and getId folds every setting into one string so that
 * different settings give different ids.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.util;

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
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;

public class LiveRoundedCornersBitmapProcessor implements BitmapProcessor {
    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int width;
    private final int height;
    private final int radius;
    private final int inset;
    private final RoundedCornersBitmapProcessor.CornerType cornerType;

    public LiveRoundedCornersBitmapProcessor(int targetWidth, int targetHeight, int radius, int inset, RoundedCornersBitmapProcessor.CornerType cornerType) {
        this.radius = radius;
        this.inset = inset;
        this.cornerType = cornerType;
        width = targetWidth;
        height = targetHeight;
    }

    @Override
    public String getId() {
        // Encodes width, height, radius, inset and the corner type's ordinal, so any change of
        // parameter changes the id.
        return new StringBuilder().append("W").append(width).append("$H").append(height).append("$R").append(radius).append("$M").append(inset).append("$P").append(cornerType.ordinal()).toString();
    }

    @Override
    public Bitmap process(@NonNull String url, @NonNull BitmapProcessor.BitmapSupplier pool, @NonNull Bitmap source) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Scaling happens only when both targets are positive and at least one differs from the
        // source; otherwise the source keeps its own size.
        boolean needScale = width > 0 && height > 0 && (width != sourceWidth || height != sourceHeight);
        float scaleFactor = 1.0f;
        int scaledWidth = sourceWidth;
        int scaledHeight = sourceHeight;
        if (needScale) {
            // Cross-multiplied aspect check: if the source is relatively wider, height is matched.
            // Example: source 400x200, target 100x100 gives 40000 > 20000, factor 0.5, scaled
            // 200x100.
            if (sourceWidth * height > sourceHeight * width) {
                scaleFactor = (float) height / (float) sourceHeight;
                scaledWidth = (int) (sourceWidth * scaleFactor + 0.5);
                scaledHeight = height;
            } else {
                scaleFactor = (float) width / (float) sourceWidth;
                scaledWidth = width;
                scaledHeight = (int) (sourceHeight * scaleFactor + 0.5);
            }
        }
        // In the example above finalSize is 100, so the right half of the 200-wide scaled image
        // falls outside the output.
        int finalSize = Math.min(scaledWidth, scaledHeight);
        // The bitmap comes from the supplied pool and uses the source config, or
        // PexodeOptions.CONFIG when the source reports none.
        Bitmap result = pool.get(finalSize, finalSize, source.getConfig() != null ? source.getConfig() : PexodeOptions.CONFIG);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP repeats edge pixels if the drawn area reaches past the scaled image.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (needScale) {
            Matrix matrix = new Matrix();
            matrix.setScale(scaleFactor, scaleFactor);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        drawCorners(canvas, paint, finalSize, finalSize);
        return result;
    }

    private void drawCorners(Canvas canvas, Paint paint, float finalWidth, float finalHeight) {
        // Every shape is drawn inset from each edge by the same amount.
        float right = (finalWidth - inset);
        float bottom = (finalHeight - inset);
        RectF rect1 = null;
        RectF rect2 = null;
        switch (cornerType) {
            case ALL:
                rect1 = new RectF(inset, inset, right, bottom);
                break;
            // A round rect of height 2*radius gives the rounded top corners, and rect2 starts
            // radius below the top so that it squares off that shape's lower corners.
            case TOP:
                rect1 = new RectF(inset, inset, right, inset + radius * 2);
                rect2 = new RectF(inset, inset + radius, right, bottom);
                break;
            case BOTTOM:
                rect1 = new RectF(inset, bottom - radius * 2, right, bottom);
                rect2 = new RectF(inset, inset, right, bottom - radius);
                break;
            case LEFT:
                rect1 = new RectF(inset, inset, inset + radius * 2, bottom);
                rect2 = new RectF(inset + radius, inset, right, bottom);
                break;
            case RIGHT:
                rect1 = new RectF(right - radius * 2, inset, right, bottom);
                rect2 = new RectF(inset, inset, right - radius, bottom);
                break;
        }
        // The rounded rect is drawn first, and the optional plain rect is painted over it to hide
        // the corners that should stay square.
        canvas.drawRoundRect(rect1, radius, radius, paint);
        if (rect2 != null) {
            canvas.drawRect(rect2, paint);
        }
    }
}
