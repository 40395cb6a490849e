package com.taobao.tixel.dom.shape;

import com.taobao.tixel.dom.v1.canvas.Shape2D;

/**
 * Marker type for line shapes.
 */
public interface Line2D extends Shape2D {
}
