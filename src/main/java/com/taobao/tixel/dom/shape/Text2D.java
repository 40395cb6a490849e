/*
 * Shape style for text, exposing its content, font size and a non-null alignment.
 */
package com.taobao.tixel.dom.shape;

import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.taobao.tixel.dom.v1.paint.ShapeStyle;

public interface Text2D extends ShapeStyle {

    String getTextContent();

    float getFontSize();

    @NonNull
    Paint.Align getTextAlign();
}
