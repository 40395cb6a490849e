/*
 * Draws one line of text into a new ARGB_8888 bitmap sized to the text's advance width and font
 * height; one Canvas and TextPaint are reused, so concurrent calls on one instance would
 * interfere.
 */
package com.taobao.taopai.stage.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.text.TextPaint;

import com.taobao.taopai.stage.Typefaces;

/**
 * 渲染字幕文字的类
 */
public class TextRasterizer {
    private final Canvas canvas;
    private final TextPaint paint;

    public TextRasterizer() {
        canvas = new Canvas();
        paint = new TextPaint();
    }

    public Bitmap getTextLine(String str, float size, @ColorInt int color, int typeface) {
        paint.setColor(color);
        paint.setAntiAlias(true);

        paint.setTypeface(Typefaces.getBuiltin(typeface));
        paint.setTextSize(size);
        paint.setStyle(Paint.Style.FILL);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // Width is at least 1 because Bitmap.createBitmap rejects a zero width, which an empty
        // string would otherwise give.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(str)));
        int height = fontMetricsInt.bottom - fontMetricsInt.top;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        float dx = 0;
        // Top is negative, so the baseline sits at -top; e.g. top -30 and bottom 8 give a
        // 38-pixel-high bitmap with its baseline at y=30.
        float dy = -fontMetricsInt.top;
        canvas.drawText(str, dx, dy, paint);
        return bitmap;
    }
}
