/*
 * Forces each line it spans to a fixed height, scaled by the paint's density when a paint is
 * given. A line shorter than the target grows upward. A taller line is refit using a shared ratio,
 * measured once, between a sample text's bounds top and the font ascent.
 */
package com.taobao.tao.flexbox.layoutmanager.span;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;

public class FixedLineHeightSpan implements LineHeightSpan.WithDensity
{
	private int lineHeight;

	public FixedLineHeightSpan(int lineHeight)
	{
		this.lineHeight = lineHeight;
	}

	@Override
	public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm)
	{
		chooseHeight(text, start, end, spanstartv, v, fm, null);
	}

	@Override
	public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm,
			TextPaint paint)
	{
		// Without a paint the raw value is used as pixels; with one, 20 at density 2 becomes 40.
		int density = lineHeight;
		if (paint != null)
		{
			density = (int) (lineHeight * paint.density);
		}
		// Example: top -30, bottom 10 and a target of 50: ascent drops by 10 and top becomes -40.
		if ((fm.bottom - fm.top) < density)
		{
			fm.ascent -= density - (fm.bottom - fm.top);
			fm.top = fm.bottom - density;
		}
		else
		{
			if (ascentRatio == 0)
			{
				Paint p = new Paint();
				p.setTextSize(100);
				Rect bound = new Rect();
				p.getTextBounds("ABCDEFG", 0, 7, bound);
				// 每次从font调用的getTextBounds返回的top值都不一样，但是基本接近
				// 这里当作是一个固定值，后面使用这个值来估算应该的行高
				ascentRatio = bound.top / p.ascent();
			}
			// This estimates the ascent the glyphs actually need by scaling the line top by the
			// ratio and rounding up.
			int targetLineAscent = (int) Math.ceil(-fm.top * ascentRatio);

			if (density - fm.descent >= targetLineAscent)
			{
				// 行高足够容下行内div高度，descent不够时，上半部截断
				fm.top = fm.bottom - density;
				fm.ascent = fm.descent - density;
			}
			else
			{
				if (density >= targetLineAscent)
				{
					// 行高能容下div高度，descent应该调整
					fm.top = fm.ascent = -targetLineAscent;
					fm.bottom = fm.descent = fm.top + density;
				}
				else
				{
					// 行高不能容下div高度，ascent应该调整，对齐的时候会有问题
					fm.top = fm.ascent = -density;
					fm.descent = 0;
					fm.bottom = 0;
				}
			}
		}
	}

	private static float ascentRatio = 0;
}
