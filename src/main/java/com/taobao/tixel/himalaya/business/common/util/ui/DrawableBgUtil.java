/*
 * Builds rounded-rectangle GradientDrawable backgrounds in code, either as a stroked outline or as
 * a left-to-right colour fill.
 */
package com.taobao.tixel.himalaya.business.common.util.ui;

import android.graphics.drawable.GradientDrawable;

public class DrawableBgUtil {

    public static GradientDrawable getStrokeRectBg(int radius, int strokeWidth, int strokeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);// 设置4个角的圆角大小
        background.setShape(GradientDrawable.RECTANGLE);// 矩形
        background.setStroke(strokeWidth, strokeColor);
        return background;
    }

    /**
     * The colours are spread evenly along a horizontal linear gradient. For example, {red, blue}
     * fades from red at the left edge to blue at the right edge.
     */
    public static GradientDrawable getFullRectBg(int[] fillColor, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColors(fillColor);// fill
        background.setCornerRadius(radius);//圆角

        background.setGradientType(GradientDrawable.LINEAR_GRADIENT);// 线性渐变
        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return background;
    }

    /**
     * Passes the same colour twice, because a gradient needs at least two colours. The result is a
     * flat fill.
     */
    public static GradientDrawable getFullRectBg(int fillColor, int radius) {
        return getFullRectBg(new int[]{fillColor, fillColor}, radius);
    }
}
