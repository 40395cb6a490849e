/*
 * Replaces a run of text with a badge. getSize and draw both use badgePaint, so the width the
 * layout reserves is the width drawn: left padding plus the text measured at the badge's size. The
 * setters only store values, so they must be called before the span is laid out. A text size of 0
 * or less keeps the line's own size.
 */
package com.taobao.message.uikit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a badge: a rounded rectangle in the background colour, the text in its own
 * colour and size after the left padding, centred on the line.
 */
public class RoundRectBackgroundSpan extends ReplacementSpan {

    private int mBackgroundColor;
    private float mCornerRadius;
    private int mPaddingLeft;
    private int mTextColor;
    private float mTextSize;

    public RoundRectBackgroundSpan(Context context) {
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
    }

    public void setPaddingLeft(int padding) {
        mPaddingLeft = padding;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    /**
     * Copies the line's paint so that the size and colours set here never change the paint the
     * rest of the line draws with. While mTextSize is 0, the copy keeps the line's size.
     */
    private Paint badgePaint(Paint paint) {
        Paint badge = new Paint(paint);
        if (mTextSize > 0) {
            badge.setTextSize(mTextSize);
        }
        return badge;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // No right padding is reserved, and fm is left untouched, so the line height comes from
        // the surrounding text. For example, padding 8 and text measuring 30.4 px give
        // Math.round(38.4) = 38.
        return Math.round(mPaddingLeft + badgePaint(paint).measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint badge = badgePaint(paint);
        Paint.FontMetrics metrics = badge.getFontMetrics();
        float width = mPaddingLeft + badge.measureText(text, start, end);
        badge.setColor(mBackgroundColor);
        // The rectangle fills the whole line height from top to bottom, with the unrounded width
        // that getSize measured.
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), mCornerRadius, mCornerRadius, badge);
        badge.setColor(mTextColor);
        // Centres the text's ascent-to-descent box between top and bottom. Ascent is negative, so
        // top 0, bottom 40, ascent -20 and descent 5 give (0 + 40 + 20 - 5) / 2 = 27.5, which puts
        // the box from 7.5 to 32.5.
        float baseline = (top + bottom - metrics.ascent - metrics.descent) / 2;
        canvas.drawText(text, start, end, x + mPaddingLeft, baseline, badge);
    }
}
