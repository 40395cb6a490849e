/*
 * DOM element giving a shape's optional stroke and fill paints and its stroke width.
 */
package com.taobao.tixel.dom.v1.paint;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.shape.DomElement;

public interface ShapeStyle extends DomElement {
    @Nullable
    Paint2 getStrokePaint();

    float getStrokeWidth();

    @Nullable
    Paint2 getFillPaint();
}
