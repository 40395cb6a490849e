/*
 * Draws a drawable inline in text, with its own vertical alignment, horizontal margins and an
 * optional rounded clip. getSize reserves the drawable's width plus both margins. It also rewrites
 * the line metrics so the image is centred a quarter of the font height above the baseline. draw
 * then places the drawable inside the line box using verticalAlign rather than ImageSpan's own
 * alignment, and clips to borderPath when one has been built.
 */
package com.taobao.tao.flexbox.layoutmanager.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class  AdvancedImageSpan extends ImageSpan {

    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_BOTTOM = 2;

    private int lineSpacingExtra = 0;
    /**
     * Defaults to ALIGN_CENTER and is read only by draw; it is separate from the alignment passed
     * to the ImageSpan constructor.
     */
    private int verticalAlign = 0;
    private int marginLeft;
    private int marginRight;
    private float borderRadius;
    private int borderWidth;
    /**
     * Rounded clip in drawable-local coordinates, built by setBorderRadius or setBorderRii; it
     * stays null when neither has produced a shape.
     */
    private Path borderPath;
    private float[] borderRii;

    public AdvancedImageSpan(Drawable d, int verticalAlignment, int lineSpacingExtra) {
        super(d, verticalAlignment);
        this.lineSpacingExtra = lineSpacingExtra;
    }

    public AdvancedImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setBorderRadius(float radius) {
        borderRadius = radius;
        if (radius > 0) {
            if (borderPath == null) {
                borderPath = new Path();
            } else {
                borderPath.reset();
            }
            // The path takes the drawable's bounds at this moment, so the bounds must be set
            // before this call; a radius of zero or less builds nothing.
            borderPath.addRoundRect(new RectF(0, 0, getDrawable().getBounds().width(), getDrawable().getBounds().height()), radius, radius, Path.Direction.CW);
        }
    }

    public void setBorderRii(float[] rii) {
        borderRii = rii;
        if (rii != null) {
            boolean isAllZero = true;
            for (float f : rii) {
                if (f > 0) {
                    isAllZero = false;
                    break;
                }
            }
            if (!isAllZero) {
                if (borderPath == null) {
                    borderPath = new Path();
                } else {
                    borderPath.reset();
                }
                // Android's addRoundRect with an array reads eight values, an x and y radius for
                // each corner; a null array, or one with no positive entry, builds no path.
                borderPath.addRoundRect(new RectF(0, 0, getDrawable().getBounds().width(), getDrawable().getBounds().height()), rii, Path.Direction.CW);
            }
        }
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
    }

    public void setMarginRight(int right) {
        marginRight = right;
    }

    public void setLineSpacingExtra(int lineSpacingExtra) {
        this.lineSpacingExtra = lineSpacingExtra;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            // Example: a font top of -32 and bottom of 8 give fontHeight 40 and centerY 10; a 60
            // px drawable then gets ascent -40 and descent 20, so its middle sits 10 px above the
            // baseline.
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drawableHeight = rect.bottom - rect.top;
            int centerY = fontHeight / 4;
            int halfDrawableHeight = drawableHeight / 2;
            fm.ascent = -(halfDrawableHeight + centerY);
            fm.descent = halfDrawableHeight - centerY;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return rect.right + marginLeft + marginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // The margin is applied before moving to x, matching the extra width that getSize
        // reserves.
        canvas.translate(marginLeft, 0);
        int shift = 0;
        if (verticalAlign == ALIGN_CENTER) {
            // Example: top 0, bottom 80 and drawable bounds ending at 60 give a shift of 10;
            // ALIGN_BOTTOM would give 20.
            shift = (bottom - top - b.getBounds().bottom) / 2;
        } else if (verticalAlign == ALIGN_TOP) {
            // top aligned: no extra shift
        } else if (verticalAlign == ALIGN_BOTTOM) {
            shift = bottom - top - b.getBounds().bottom;
        }
        // Raises the image by half of lineSpacingExtra using integer division, so an extra of 5
        // raises it by 2.
        canvas.translate(x, top + shift - lineSpacingExtra / 2);
        if (borderPath != null && !borderPath.isEmpty()) {
            // The clip is applied after translating, so the path's origin lines up with the
            // drawable's top-left corner.
            canvas.clipPath(borderPath);
        }
        b.draw(canvas);
        canvas.restore();
    }
}
