/*
 * Paint that reports one ARGB color; PropertyConverter reads it through colorOrDefault.
 */
package com.taobao.tixel.dom.shape;

import android.support.annotation.ColorInt;

import com.taobao.tixel.dom.v1.paint.Paint2;

public interface SolidColor extends Paint2 {
    @ColorInt
    int getColor();
}
