package com.taobao.tixel.content.drawing;

/**
 * Element visitor type; it declares no methods.
 */
public interface ElementVisitor {
}
