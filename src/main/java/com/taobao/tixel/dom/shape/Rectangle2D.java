/*
 * Shape style type for rectangles; it adds no members beyond ShapeStyle.
 */
package com.taobao.tixel.dom.shape;

import com.taobao.tixel.dom.v1.paint.ShapeStyle;

public interface Rectangle2D extends ShapeStyle {
}
