/*
 * Static helpers that turn paint and attribute values into Android types: a solid color from a
 * paint, hex color strings, numeric font weights and text alignment.
 */
package com.taobao.tixel.dom.impl;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;

import com.taobao.tixel.dom.shape.SolidColor;
import com.taobao.tixel.dom.v1.paint.Paint2;

import java.util.Locale;

public class PropertyConverter {

    @ColorInt
    public static int colorOf(Paint2 paint) {
        return colorOrDefault(paint, Color.TRANSPARENT);
    }

    @ColorInt
    public static int colorOrDefault(Paint2 paint, @ColorInt int defaultColor) {
        // Only a SolidColor paint has a color. Null and any other paint give the default, which is
        // transparent when called through colorOf.
        if (paint instanceof SolidColor) {
            return ((SolidColor) paint).getColor();
        }
        return defaultColor;
    }

    public static String toHexString(@ColorInt int color) {
        // Eight lowercase hex digits with alpha first: opaque red 0xFFFF0000 gives "#ffff0000".
        return String.format(Locale.ROOT, "#%08x", color);
    }

    static public int fontWeight(String value) {
        switch (value) {
            case "normal":
                return 400;
            case "bold":
                return 700;
            default:
                // Any other value must be an integer string such as "500"; otherwise parseInt
                // throws NumberFormatException.
                return Integer.parseInt(value);
        }
    }

    public static Paint.Align textAlign(String value) {
        // Upper-cases with the root locale, so "center" maps to CENTER. An unknown name throws
        // IllegalArgumentException from valueOf.
        return Paint.Align.valueOf(value.toUpperCase(Locale.ROOT));
    }
}
