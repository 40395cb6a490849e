/*
 * Shape style for text: a content string, a non-null Paint alignment and a float font size.
 */
package com.taobao.tixel.dom.text2;

import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.taobao.tixel.dom.v1.paint.ShapeStyle;

public interface DomTextNode extends ShapeStyle {
    String getTextContent();

    @NonNull
    Paint.Align getTextAlign();

    float getFontSize();
}
