/*
 * Draws a drawable inline in text with side margins, its own vertical alignment and optional
 * rounded clipping. getSize returns the width plus both margins and sets the metrics around the
 * drawable's middle. draw shifts by the left margin and x, places the image by alignment and half
 * the baseline offset, then clips to the rounded path.
 */
package com.taobao.tao.flexbox.layoutmanager.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class RoundImageSpan extends ImageSpan
{
	public final static int ALIGN_CENTER = 0;
	public final static int ALIGN_TOP = 1;
	public final static int ALIGN_BOTTOM = 2;

	/**
	 * Holds one of the ALIGN_ constants, read by draw; it is separate from the vertical alignment
	 * passed to ImageSpan.
	 */
	private int alignment = ALIGN_CENTER;
	private int baselineOffset = 0;
	private float radius;
	private float[] cornerRadii;
	private int leftMargin;
	private int rightMargin;
	private int padding;
	private Path clipPath;

	public RoundImageSpan(Drawable b, int verticalAlignment)
	{
		this(b, verticalAlignment, 0);
	}

	public RoundImageSpan(Drawable b, int verticalAlignment, int baselineOffset)
	{
		super(b, verticalAlignment);
		this.baselineOffset = baselineOffset;
	}

	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	public void setLeftMargin(int padding)
	{
		leftMargin = padding;
	}

	/**
	 * The clip path is built from the drawable's bounds at the time of the call, so the bounds
	 * must be set first. A radius of zero or less leaves any earlier path in place.
	 */
	public void setRadius(float radius)
	{
		this.radius = radius;
		if (radius > 0.0f)
		{
			if (clipPath == null)
			{
				clipPath = new Path();
			}
			else
			{
				clipPath.reset();
			}
			clipPath.addRoundRect(new RectF(0, 0, getDrawable().getBounds().width(), getDrawable().getBounds().height()),
					radius, radius, Path.Direction.CW);
		}
	}

	public void setCornerRadii(float[] cornerRadii)
	{
		this.cornerRadii = cornerRadii;
		if (cornerRadii != null)
		{
			boolean haveRadius = false;
			// A path is built only if some entry is positive; addRoundRect expects eight values,
			// one x/y pair per corner.
			for (float d : cornerRadii)
			{
				if (d > 0.0f)
				{
					haveRadius = true;
					break;
				}
			}

			if (haveRadius)
			{
				if (clipPath == null)
				{
					clipPath = new Path();
				}
				else
				{
					clipPath.reset();
				}
				clipPath.addRoundRect(
						new RectF(0, 0, getDrawable().getBounds().width(), getDrawable().getBounds().height()),
						cornerRadii, Path.Direction.CW);
			}
		}
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}

	public void setRightMargin(int padding)
	{
		rightMargin = padding;
	}

	public void setBaselineOffset(int offset)
	{
		this.baselineOffset = offset;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
	{
		Rect rect = getDrawable().getBounds();
		if (fm != null)
		{
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			// Example: a drawable 40 high and a font 20 high give top 15 and bottom 25, so the
			// metrics span -25 to 15.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;

			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		// The width uses rect.right, which equals the width only when the bounds start at 0.
		return rect.right + leftMargin + rightMargin;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
	{
		Drawable b = getDrawable();
		canvas.save();
		canvas.translate(leftMargin, 0);
		int transY = 0;
		switch (this.alignment)
		{
		case ALIGN_BOTTOM:
			// Example: line top 0, bottom 50 and drawable bottom 30: bottom alignment shifts by
			// 20, centre alignment by 10.
			int transBottom = bottom - top - b.getBounds().bottom;
			transY = transBottom;
			break;
		case ALIGN_CENTER:
			int transCenter = (bottom - top - b.getBounds().bottom) / 2;
			transY = transCenter;
			break;
		case ALIGN_TOP:
			break;
		}
		// Offsets are relative to the line top; a baseline offset of 6 raises the image by 3.
		canvas.translate(x, transY + top - baselineOffset / 2);
		if (clipPath != null && !clipPath.isEmpty())
		{
			canvas.clipPath(clipPath);
		}
		b.draw(canvas);
		canvas.restore();
	}
}
