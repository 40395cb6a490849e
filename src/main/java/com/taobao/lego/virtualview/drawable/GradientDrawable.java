/*
 * Holds the settings of a filled, rounded and optionally stroked shape: a solid Color, four corner
 * radii, and a stroke width and color, read back through getters. The solid color starts null and
 * the stroke defaults to width 0 and Color.WHITE until setStroke is called.
 */
package com.taobao.lego.virtualview.drawable;

import android.support.annotation.ColorInt;

import com.taobao.lego.virtualview.view.Color;

public class GradientDrawable {
    private Color mSoildColor;
    private float mTopLeftRadius, mTopRightRadius, mBottomLeftRadius, mBottomRightRadius;
    private int mStrokeWidth = 0;
    private Color mStrokeColor = Color.WHITE;

    public void setStroke(int strokeWidth, @ColorInt int strokeColor) {
        this.mStrokeWidth = strokeWidth;
        // Wraps the packed int in a new Color object on each call instead of changing the one
        // returned earlier by getStrokeColor.
        this.mStrokeColor = new Color(strokeColor);
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public Color getStrokeColor() {
        return mStrokeColor;
    }

    /**
     * Gives all four corners the same value; no method here sets a corner on its own, so the four
     * getters always return equal values.
     */
    public void setCornerRadius(float radius) {
        this.mTopLeftRadius = radius;
        this.mTopRightRadius = radius;
        this.mBottomLeftRadius = radius;
        this.mBottomRightRadius = radius;
    }

    public float getTopLeftRadius() {
        return mTopLeftRadius;
    }

    public float getTopRightRadius() {
        return mTopRightRadius;
    }

    public float getBottomLeftRadius() {
        return mBottomLeftRadius;
    }

    public float getBottomRightRadius() {
        return mBottomRightRadius;
    }

    /**
     * Stores the given Color reference as is, so a null argument clears the solid color.
     */
    public void setColor(Color color) {
        this.mSoildColor = color;
    }

    public Color getSoildColor() {
        return mSoildColor;
    }
}
