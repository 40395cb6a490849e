/*
 * Draws its text range as a pill: a rounded rectangle in one colour with the text on it in another
 * colour, at a fixed text size. The size is read as dp scaled by the paint's density or as raw
 * pixels. The same rule applies when measuring, updating paint state and drawing, so the reserved
 * width and the drawn tag agree. getSize reserves 60px beyond the text width, while draw fills
 * only 40px of padding, which leaves a 20px gap after the tag.
 */
package com.taobao.live4anchor.college.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * 描述：带有背景色的文字，圆角
 */
public class RoundedTagSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;
    /**
     * Read as dp when sizeInDp is true, so 10 at density 3 becomes 30px; otherwise it is taken as
     * pixels.
     */
    private final int textSize;
    private boolean sizeInDp;

    public RoundedTagSpan(int bgColor, int textColor, int textSizeDp, boolean sizeInDp) {
        backgroundColor = bgColor;
        this.textColor = textColor;
        textSize = textSizeDp;
        this.sizeInDp = sizeInDp;
    }

    /**
     * Leaves fm untouched, so the line height comes from the surrounding text. For example, text
     * measuring 40px reserves 100px: 20px before the text and 20px after it inside the pill, then
     * a 20px gap.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        float size;
        if (paint instanceof TextPaint) {
            TextPaint measureTextPaint = (TextPaint) paint;
            if (sizeInDp) {
                measureTextPaint.setTextSize(textSize * measureTextPaint.density);
            } else {
                measureTextPaint.setTextSize(textSize);
            }
            size = measureTextPaint.measureText(text, start, end);
        } else {
            // A plain Paint is measured at its current size, because only TextPaint gets the
            // span's size applied.
            size = paint.measureText(text, start, end);
        }
        // 文字宽度加上两侧留白
        return (int) size + 20 * 3;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (sizeInDp) {
            ds.setTextSize(textSize * ds.density);
        } else {
            ds.setTextSize(textSize);
        }
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        if (sizeInDp) {
            paint.setTextSize(textSize * paint.density);
        } else {
            paint.setTextSize(textSize);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Saves the paint's state first, because this paint may also draw the rest of the line
        // after this span.
        int oldColor = paint.getColor();
        float oldTextSize = paint.getTextSize();
        if (paint instanceof TextPaint) {
            TextPaint drawTextPaint = (TextPaint) paint;
            if (sizeInDp) {
                drawTextPaint.setTextSize(textSize * drawTextPaint.density);
            } else {
                drawTextPaint.setTextSize(textSize);
            }
            // 文字底色
            drawTextPaint.setColor(backgroundColor);
            int textWidth = (int) paint.measureText(text, start, end) + 20 * 2;
            // The pill is inset 1px from the top and bottom of the line and has a 15px corner
            // radius.
            canvas.drawRoundRect(new RectF(x, (float) top + 1, textWidth + x, (float) bottom - 1), 15F, 15F, drawTextPaint);
            // 文字颜色
            drawTextPaint.setColor(textColor);
            // The text starts 20px inside the pill. Only this branch raises the baseline by 5px.
            canvas.drawText(text, start, end, x + 20, y - 5, drawTextPaint);
            drawTextPaint.setColor(oldColor);
            drawTextPaint.setTextSize(oldTextSize);
            return;
        }
        // 文字底色
        paint.setColor(backgroundColor);
        // For a plain Paint the text size is not changed, so only the colour is swapped and then
        // restored.
        int textWidth = (int) paint.measureText(text, start, end) + 20 * 2;
        canvas.drawRoundRect(new RectF(x, (float) top + 1, textWidth + x, (float) bottom - 1), 15F, 15F, paint);
        // 文字颜色
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 20, y, paint);
        paint.setColor(oldColor);
    }
}
