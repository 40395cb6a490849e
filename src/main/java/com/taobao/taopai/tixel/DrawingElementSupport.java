/*
 * Reads a solid color from a paint, falling back to def when the paint is null or not a
 * SolidColor.
 */
package com.taobao.taopai.tixel;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import com.taobao.tixel.dom.shape.SolidColor;
import com.taobao.tixel.dom.v1.paint.Paint2;

public class DrawingElementSupport {
    @ColorInt
    public static int getSolidColor(@Nullable  Paint2 paint, @ColorInt int def) {
        if (paint instanceof SolidColor) {
            return ((SolidColor) paint).getColor();
        } else {
            return def;
        }
    }
}
