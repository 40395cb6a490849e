/*
 * Element type for a 2D drawing group; it adds no members beyond DomElement.
 */
package com.taobao.tixel.dom.shape;

public interface DrawingGroup2D extends DomElement {

}
