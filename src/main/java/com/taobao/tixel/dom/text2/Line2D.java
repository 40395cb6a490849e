/*
 * Shape style type for lines; it adds no members beyond ShapeStyle.
 */
package com.taobao.tixel.dom.text2;

import com.taobao.tixel.dom.v1.paint.ShapeStyle;

public interface Line2D extends ShapeStyle {
}
