// Stand-in for the image loader's com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor:
// rounds the corners of the decoded bitmap (the ones cornerType names), inset by margin. radius and
// margin are in the pixels of a targetWidth x targetHeight view (the bitmap's own pixels when those
// are 0) and are scaled to the bitmap as it fills that view.
package com.taobao.phenix.compat.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class RoundedCornersBitmapProcessor implements BitmapProcessor {
    public enum CornerType {
        ALL, TOP, LEFT, RIGHT, BOTTOM
    }

    private final int targetWidth;
    private final int targetHeight;
    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersBitmapProcessor(int targetWidth, int targetHeight, int radius, int margin) {
        this(targetWidth, targetHeight, radius, margin, CornerType.ALL);
    }

    public RoundedCornersBitmapProcessor(int targetWidth, int targetHeight, int radius, int margin, CornerType cornerType) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    public String getId() {
        return "round" + targetWidth + "x" + targetHeight + "_" + radius + "_" + margin + "_" + cornerType;
    }

    @Override
    public Bitmap process(String url, BitmapSupplier supplier, Bitmap original) {
        int w = original.getWidth();
        int h = original.getHeight();
        float scale = targetWidth > 0 && targetHeight > 0 ? Math.min((float) w / targetWidth, (float) h / targetHeight) : 1f;
        float r = radius * scale;
        float inset = margin * scale;
        boolean tl = cornerType == CornerType.ALL || cornerType == CornerType.TOP || cornerType == CornerType.LEFT;
        boolean tr = cornerType == CornerType.ALL || cornerType == CornerType.TOP || cornerType == CornerType.RIGHT;
        boolean br = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM || cornerType == CornerType.RIGHT;
        boolean bl = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM || cornerType == CornerType.LEFT;
        float[] radii = {tl ? r : 0, tl ? r : 0, tr ? r : 0, tr ? r : 0, br ? r : 0, br ? r : 0, bl ? r : 0, bl ? r : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(inset, inset, w - inset, h - inset), radii, Path.Direction.CW);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawPath(path, paint);
        return out;
    }
}
