/*
 * Plain style description for a view: size, font, background colour, gradient and corner radius,
 * border and text limits. Border and gradient sit in the nested Stroke and BgGradientColor
 * holders, and each toString is for logging. Numeric fields stay 0 and object fields stay null
 * when never set, so readers must treat those values as unset.
 */
package com.taobao.message.container.common.model;

import android.support.annotation.IntRange;

import java.util.List;

public class Style {

    public int width;

    public int height;

    public int fontSize;

    public String fontColor;

    public String fontFamily;

    public String bgColor;

    /**
     * Null unless a gradient is given; when set, it carries its own colour list and rotation
     * direction.
     */
    public BgGradientColor bgGradientColor;
    /**
     * 背景圆角
     */
    public int bgCornerRadius;

    public int cornerRadius;

    /**
     * Null when no border is set; the border's width and colour live in Stroke.
     */
    public Stroke stroke;

    public int numberOfLines;

    /**
     * 文本框最大长度
     */
    public int maxLength;

    @Override
    public String toString() {
        return "Style{" +
                "width=" + width +
                ", height=" + height +
                ", fontSize=" + fontSize +
                ", fontColor='" + fontColor + '\'' +
                ", fontFamily='" + fontFamily + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", bgGradientColor=" + bgGradientColor +
                ", bgCornerRadius=" + bgCornerRadius +
                ", stroke=" + stroke +
                ", numberOfLines=" + numberOfLines +
                ", maxLength=" + maxLength +
                '}';
    }

    /**
     * 边框
     */
    public static class Stroke {
        /**
         *  边框宽度
         */
        public int width;
        /**
         * 边框颜色
         */
        public String color;

        @Override
        public String toString() {
            return "Stroke{" +
                    "width=" + width +
                    ", color='" + color + '\'' +
                    '}';
        }
    }

    /**
     * 背景渐变颜色
     */
    public static class BgGradientColor {

        /**
         * 颜色列表
         */
        public List<String> colorArr;

        /**
         * 旋转的方向
         */
        public @IntRange(from = 0, to = 360)
        int direct;

        /**
         * The direction is limited to 0–360 only by the IntRange annotation, a lint-time check,
         * and nothing here clamps it.
         */
        @Override
        public String toString() {
            return "BgGradientColor{" +
                    "colorArr=" + colorArr +
                    ", direct=" + direct +
                    '}';
        }
    }
}
