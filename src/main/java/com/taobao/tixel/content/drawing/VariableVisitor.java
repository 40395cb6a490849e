package com.taobao.tixel.content.drawing;

import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.ObjectVariable;

/** Visits the named variables of a template element: the property id each one sets on its target. */
public interface VariableVisitor {
    void visitColorVariable(AbstractDrawing2D target, int id, ColorVariable var);

    void visitStringVariable(AbstractDrawing2D target, int id, ObjectVariable<String> var);
}
