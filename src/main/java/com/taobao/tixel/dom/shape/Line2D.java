/*
 * Line shape that declares no members beyond those of ShapeStyle.
 */
package com.taobao.tixel.dom.shape;

import com.taobao.tixel.dom.v1.paint.ShapeStyle;

public interface Line2D extends ShapeStyle {
}
