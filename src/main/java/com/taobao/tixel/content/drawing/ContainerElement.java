/*
 * Group element that wraps a DefaultDrawingGroup2D, is tagged "container" in JSON, and exposes its
 * child nodes as an array of DrawingElement for reading and writing.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;

import java.util.ArrayList;

@JSONType(typeName = ContainerElement.TYPE, serialzeFeatures = {SerializerFeature.WriteClassName})
public class ContainerElement extends DrawingElement<DefaultDrawingGroup2D> {

    static final String TYPE = "container";


    public ContainerElement() {
        this(new DefaultDrawingGroup2D());
    }

    public ContainerElement(DefaultDrawingGroup2D target) {
        super(target);
    }


    // Builds a fresh array on each call, in child order; a child node that is not a DrawingElement
    // throws ClassCastException.
    public DrawingElement[] getElements() {
        ArrayList<DrawingElement> list = new ArrayList<>();
        for (Node2 node : getChildNodes()) {
            list.add((DrawingElement) node);
        }
        return list.toArray(new DrawingElement[0]);
    }

    // Appends each element in array order; a null array throws NullPointerException when the loop
    // starts.
    @JSONField(name = "elements")
    public void setElements(DrawingElement[] elements) {
        for (DrawingElement element : elements) {
            appendChild(element);
        }
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitContainerElement(this);
    }

    // Left empty: a container holds no variables of its own, and its children are not visited from
    // here.
    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {

    }
}
