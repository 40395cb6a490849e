/*
 * Resolves a paint to a color int: a solid color gives its own color, and any other paint or null
 * gives the default.
 */
package com.taobao.taopai.paint;

import android.support.annotation.ColorInt;

import com.taobao.tixel.dom.shape.SolidColor;
import com.taobao.tixel.dom.v1.paint.Paint2;

public class PaintColors
{
	@ColorInt
	public static int resolveColor(Paint2 color, @ColorInt int defaultValue) {
		if (color instanceof SolidColor) {
			return ((SolidColor) color).getColor();
		}

		return defaultValue;
	}
}
