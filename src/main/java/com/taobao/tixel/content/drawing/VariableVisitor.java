package com.taobao.tixel.content.drawing;

/**
 * Variable visitor type; it declares no methods.
 */
public interface VariableVisitor {
}
