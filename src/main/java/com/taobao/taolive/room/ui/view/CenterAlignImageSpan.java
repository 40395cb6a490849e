/*
 * Draws an image span centered on the middle of the text's ascent and descent, rather than sitting
 * on the baseline.
 */
package com.taobao.taolive.room.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterAlignImageSpan(Bitmap image) {
        super(image);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        // Example: with baseline y 100, ascent -30, descent 10 and bounds from 0 to 20, the middle
        // is 90 and the drawable spans 80 to 100.
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Center the drawable on the text's vertical middle
        int transY = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2 - b.getBounds().bottom / 2;
        // restore undoes the translate so later drawing on this canvas keeps its own position.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
