/*
 * Element that also exposes its position and size as floats.
 */
package com.taobao.tixel.dom.graphics;

import com.taobao.tixel.dom.Element;

public interface Drawing2D extends Element {

    float getX();

    float getY();

    float getWidth();

    float getHeight();
}
