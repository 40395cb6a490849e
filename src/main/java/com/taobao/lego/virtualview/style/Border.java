/*
 * Holds a view's border style: width, colour, four corner radii and an optional outline colour,
 * all set and read through plain accessors.
 */
package com.taobao.lego.virtualview.style;

import android.support.annotation.ColorInt;

import com.taobao.lego.virtualview.view.ArgbColor;

/**
 * 边框
 */
public class Border {
    private int width; // 边框宽度
    /**
     * Until setBorder runs, the colour is white and the width is 0.
     */
    private ArgbColor color = ArgbColor.WHITE; // 边框颜色
    private float radiusTopLeft; // 左上
    private float radiusTopRight; // 右上
    private float radiusBottomRight; // 右下
    private float radiusBottomLeft; // 左下
    /**
     * Null until setOutlineColor is called.
     */
    private ArgbColor outlineColor;

    /**
     * 设置边框样式
     *
     * @param width 边框宽度
     * @param color 边框颜色
     */
    public void setBorder(int width, @ColorInt int color) {
        this.width = width;
        // Wraps the packed @ColorInt value in a new ArgbColor, replacing the default white.
        this.color = new ArgbColor(color);
    }

    public int getWidth() {
        return this.width;
    }

    public ArgbColor getColor() {
        return this.color;
    }

    public void setRadius(float radius) {
        // One radius applies to all four corners. No setter takes a separate corner value, so the
        // four radii always stay equal.
        this.radiusTopLeft = radius;
        this.radiusTopRight = radius;
        this.radiusBottomRight = radius;
        this.radiusBottomLeft = radius;
    }

    public float getRadiusTopLeft() {
        return radiusTopLeft;
    }

    public float getRadiusTopRight() {
        return radiusTopRight;
    }

    public float getRadiusBottomRight() {
        return radiusBottomRight;
    }

    public float getRadiusBottomLeft() {
        return radiusBottomLeft;
    }

    public void setOutlineColor(ArgbColor outlineColor) {
        this.outlineColor = outlineColor;
    }

    public ArgbColor getOutlineColor() {
        return outlineColor;
    }
}
