// Stand-in for the image loader's com.taobao.phenix.compat.effects.CropCircleBitmapProcessor: crops
// the decoded bitmap to its largest centred circle, with a ring of strokeColor whose width is the
// radius divided by strokeRatio (no ring when strokeRatio is 0).
package com.taobao.phenix.compat.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class CropCircleBitmapProcessor implements BitmapProcessor {
    private final float strokeRatio;
    private final int strokeColor;

    public CropCircleBitmapProcessor() {
        this(0, 0);
    }

    public CropCircleBitmapProcessor(float strokeRatio, int strokeColor) {
        this.strokeRatio = strokeRatio;
        this.strokeColor = strokeColor;
    }

    @Override
    public String getId() {
        return "circle" + strokeRatio + "_" + strokeColor;
    }

    @Override
    public Bitmap process(String url, BitmapSupplier supplier, Bitmap original) {
        int size = Math.min(original.getWidth(), original.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        BitmapShader shader = new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setTranslate(-(original.getWidth() - size) / 2f, -(original.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (strokeRatio > 0) {
            float stroke = radius / strokeRatio;
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(stroke);
            ring.setColor(strokeColor);
            canvas.drawCircle(radius, radius, radius - stroke / 2f, ring);
        }
        return out;
    }
}
