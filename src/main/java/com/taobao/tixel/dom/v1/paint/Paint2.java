/*
 * Marker type for paints made by PaintFactory and read from ShapeStyle.
 */
package com.taobao.tixel.dom.v1.paint;

public interface Paint2 {
}
