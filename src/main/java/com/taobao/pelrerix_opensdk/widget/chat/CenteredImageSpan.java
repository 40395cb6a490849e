/*
 * Draws an inline image vertically centred on its text line. getSize reshapes the line's font
 * metrics around the drawable's height, and draw shifts the canvas so the drawable sits midway
 * between the line's top and bottom.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 图标文字居中
 */

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(@NonNull Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Splits the drawable height around its middle by a quarter of the font height. A 40
            // px drawable with 20 px font gives top 15 and bottom 25, so ascent -25 and descent 15
            // span 40 px. The width returned is the bounds' right edge.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end,
                     float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Centres the drawable's bottom bound in the line: top 0, bottom 60 and a 40 px drawable
        // give 10. Save and restore keep the shift out of later drawing.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
