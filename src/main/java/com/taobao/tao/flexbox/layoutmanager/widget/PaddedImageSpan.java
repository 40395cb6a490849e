/*
 * Draws a text run as a badge. getSize() sizes the span's drawable around the text plus its
 * padding. draw() then paints that drawable centred in the line and draws the text centred on top
 * of it. getSize() must run before draw(), because draw() reads the width and height from the
 * bounds that getSize() sets.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.taobao.tao.flexbox.layoutmanager.resolver.TextViewResolver;

public class PaddedImageSpan extends ImageSpan {
    private TextViewResolver textViewResolver;

    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;
    /**
     * Zero means the badge is sized from the text; any other value fixes that size.
     */
    private int width = 0;
    private int height = 0;
    private int color;
    /**
     * Horizontal shift applied before drawing, and also counted into the span's reserved width.
     */
    private int offsetX;
    private int trailingGap;
    private int verticalPadding;
    private boolean bold = false;

    public PaddedImageSpan(TextViewResolver textViewResolver, Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
        this.textViewResolver = textViewResolver;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setTrailingGap(int trailingGap) {
        this.trailingGap = trailingGap;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        canvas.translate(offsetX, 0);
        //先画背景
        int textWidth = Math.round(paint.measureText(text, start, end));
        int drawableWidth = getDrawable().getBounds().width();
        int drawableHeight = getDrawable().getBounds().height();
        // On multi-line text the line bottom includes the line spacing, so it is removed to keep
        // the badge centred on the glyph area alone.
        if (textViewResolver != null && textViewResolver.getLineCount() > 1) {
            bottom = bottom - textViewResolver.getLineSpacing();
        }
        // With bottom alignment, passing transY as the bottom centres the drawable: for top 0,
        // bottom 40 and drawable height 24, diff is 8 and transY is 32, so the drawable spans 8 to
        // 32.
        int diff = (bottom - top - drawableHeight) / 2;
        int transY = bottom - diff;
        super.draw(canvas, text, start, end, x, top, y, transY, paint);
        // Colour and bold are applied to the passed-in paint; a colour of zero keeps the paint's
        // current colour.
        if (color != 0) {
            paint.setColor(color);
        }
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Places the baseline so that the text's ascent-to-descent box is vertically centred in
        // the drawable, whose bottom is transY.
        int centerY = (int) (Math.ceil(transY - (drawableHeight - fontMetrics.descent + fontMetrics.ascent) / 2.0f - fontMetrics.descent));
        // Centres the text horizontally over the drawable using its measured width.
        canvas.drawText(text.toString().substring(start, end), x + (drawableWidth - textWidth) / 2, centerY, paint);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int textWidth = 0;

        if (width == 0) {
            // For example, a measured text width of 30 with left and right padding of 4 and
            // verticalPadding of 2 gives 30 + 4 + 4 + 4 = 42.
            textWidth = Math.round(paint.measureText(text, start, end)) + leftPadding + rightPadding + 2 * verticalPadding;
        } else {
            textWidth = width;
        }

        int textHeight = 0;
        if (height == 0) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The font's top-to-bottom extent is rounded up, then the top, bottom and doubled
            // vertical padding are added.
            textHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top) + topPadding + bottomPadding + 2 * verticalPadding;
        } else {
            textHeight = height;
        }

        // The bounds set here are what super.getSize() reports as the width and what draw() later
        // reads.
        getDrawable().setBounds(0, 0, textWidth, textHeight);
        // offsetX and trailingGap widen the reserved space so that the shifted badge and a gap
        // after it both fit.
        return super.getSize(paint, text, start, end, fm) + offsetX + trailingGap;
    }
}
