/*
 * Text span that replaces its characters with a pill: a rounded rectangle filled with bgColor,
 * with the text drawn over it in textColor at a fixed size. That size is mSize in pixels, or mSize
 * multiplied by the paint's density when mDip is set. getSize reports the width the layout
 * reserves for the span, and draw then paints inside that slot. Afterwards draw puts the paint's
 * color back.
 */
package com.taobao.live4anchor.college.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int bgColor;

    private int textColor;

    private boolean mDip;

    private final int mSize;

    public RoundBackgroundColorSpan(int bgColor, int textColor, int mSize, boolean mDip) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.mSize = mSize;
        this.mDip = mDip;

    }

    /**
     * Sets the span's text size on the paint before measuring, so the width is taken at the size
     * that draw renders, then adds 60 px. For example, text measuring 100 px reserves 160 px. A
     * plain Paint is measured at its current size. fm is left untouched, so the line height comes
     * from the surrounding text.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        float width;
        if (paint instanceof TextPaint) {
            TextPaint textPaint = (TextPaint) paint;
            if (mDip) {
                textPaint.setTextSize(mSize * textPaint.density);
            } else {
                textPaint.setTextSize(mSize);
            }
            width = textPaint.measureText(text, start, end);
        } else {
            width = paint.measureText(text, start, end);
        }
        return (int) width + 60;
    }

    /**
     * This method and updateMeasureState apply the same size rule as getSize and draw, so every
     * pass the framework makes on the paint sees one text size.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (mDip) {
            ds.setTextSize(mSize * ds.density);
        } else {
            ds.setTextSize(mSize);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (mDip) {
            paint.setTextSize(mSize * paint.density);
        } else {
            paint.setTextSize(mSize);
        }
    }

    /**
     * Saves the paint's color and size first, because the same paint goes on to draw the rest of
     * the line. The rectangle runs from x to x plus the text width plus 40 px, inset 1 px at top
     * and bottom, with 15 px corners. The text starts 20 px in, with its baseline raised 5 px. For
     * example, mSize 12 with mDip at density 3 draws 36 px text.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom,
                     Paint paint) {

        int textColorTemp = paint.getColor();
        float textSizeTemp = paint.getTextSize();
        if (paint instanceof TextPaint) {
            TextPaint textPaint = (TextPaint) paint;
            if (mDip) {
                textPaint.setTextSize(mSize * textPaint.density);
            } else {
                textPaint.setTextSize(mSize);
            }
            textPaint.setColor(bgColor);
            canvas.drawRoundRect(new RectF(x, top + 1, (int) textPaint.measureText(text, start, end) + 40 + x, bottom - 1),
                    15.0F, 15.0F, textPaint);
            textPaint.setColor(textColor);
            canvas.drawText(text, start, end, x + 20, y - 5, textPaint);
            textPaint.setColor(textColorTemp);
            textPaint.setTextSize(textSizeTemp);
        } else {
            paint.setColor(bgColor);
            canvas.drawRoundRect(new RectF(x, top + 1, (int) paint.measureText(text, start, end) + 40 + x, bottom - 1),
                    15.0F, 15.0F, paint);
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x + 20, y, paint);
            paint.setColor(textColorTemp);
        }
    }
}
