package com.taobao.taopai.tixel;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import com.taobao.tixel.dom.graphics.SolidColor;
import com.taobao.tixel.dom.v1.canvas.Paint2D;

public class DrawingElementSupport {
    @ColorInt
    public static int getSolidColor(@Nullable  Paint2D paint, @ColorInt int def) {
        if (paint instanceof SolidColor) {
            return ((SolidColor) paint).getColor();
        } else {
            return def;
        }
    }
}
