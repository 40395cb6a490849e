/*
 * Root element that also reports x, y, width and height as floats.
 */
package com.taobao.tixel.dom.shape;

import com.taobao.tixel.dom.DomRootElement;

public interface DomElement extends DomRootElement {
    float getX();

    float getY();

    float getWidth();

    float getHeight();
}
