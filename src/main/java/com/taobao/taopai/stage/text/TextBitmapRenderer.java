package com.taobao.taopai.stage.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.taobao.taopai.stage.Fonts;

public class TextBitmapRenderer {

    private final Canvas canvas = new Canvas();
    private final TextPaint paint = new TextPaint();

    /**
     * The shared paint and canvas are reused between calls, so this method is not reentrant.
     */
    public Bitmap renderText(String text, float fontSize, int fontFace, int fontColor) {
        final TextPaint paint = this.paint;
        paint.setColor(fontColor);
        paint.setAntiAlias(true);
        paint.setTypeface(Fonts.getTypeface(fontFace));
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.FILL);

        // The bitmap is exactly one line tall, from font top to bottom, and as wide as the
        // measured text rounded up, but at least one pixel.
        final Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        final float textWidth = paint.measureText(text);
        final int bitmapWidth = Math.max(1, (int)Math.ceil(textWidth));
        final int bitmapHeight = fontMetrics.bottom - fontMetrics.top;
        final Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        final Canvas canvas = this.canvas;
        canvas.setBitmap(bitmap);
        // The baseline is placed at -top, so glyphs that rise to the font top start at row zero.
        canvas.drawText(text, 0, -fontMetrics.top, paint);
        return bitmap;
    }
}
