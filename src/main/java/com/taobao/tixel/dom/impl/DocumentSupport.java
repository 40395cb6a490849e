/*
 * Static helpers that turn paints into color ints, color ints into strings, and strings into font
 * weights and text alignment.
 */
package com.taobao.tixel.dom.impl;

import android.graphics.Paint;
import android.support.annotation.ColorInt;

import com.taobao.tixel.dom.shape.SolidColor;
import com.taobao.tixel.dom.v1.paint.Paint2;

import java.util.Locale;

public class DocumentSupport {

    @ColorInt
    public static int getSolidColor(Paint2 paint2D) {
        return getSolidColor(paint2D, 0);
    }

    @ColorInt
    public static int getSolidColor(Paint2 paint2D, @ColorInt int defaultColor) {
        // Only a SolidColor paint carries one color; any other paint, or null, yields the default.
        if (paint2D instanceof SolidColor) {
            return ((SolidColor)paint2D).getColor();
        }

        return defaultColor;
    }

    public static String toColorString(@ColorInt int color) {
        // Always eight lowercase hex digits in ARGB order, e.g. 0xff000000 gives "#ff000000".
        return String.format(Locale.ROOT,"#%08x", color);
    }

    public static int parseFontWeight(String value) {
        switch (value) {
            case "bold":
                return 700;
            case "normal":
                return 400;
            default:
                // Any other word, or non-numeric text, throws NumberFormatException.
                return Integer.parseInt(value);
        }
    }

    public static Paint.Align parseTextAlign(String value) {
        // Case does not matter: "center" maps to CENTER; a name with no matching constant throws
        // IllegalArgumentException.
        return Paint.Align.valueOf(value.toUpperCase(Locale.ROOT));
    }
}
