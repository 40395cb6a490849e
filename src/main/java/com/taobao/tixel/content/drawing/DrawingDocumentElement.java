/*
 * Root element of a drawing template: it wraps a group like ContainerElement and adds plain public
 * metadata fields. It is not in DrawingElement's seeAlso list and carries no JSON type name, so it
 * is built directly, as DrawingElementBuilder.convert does, rather than chosen by the "type" key.
 */
package com.taobao.tixel.content.drawing;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@Keep
public class DrawingDocumentElement extends DrawingElement<DefaultDrawingGroup2D> {


    public String name;
    /**
     * LinkedHashMap keeps parameters in insertion order, the same for paramsTypes, defaultParams
     * and paramsName.
     */
    public LinkedHashMap<String, AnimationParameter.Type> paramsTypes;
    public String desc;
    public LinkedHashMap<String, String> defaultParams;
    public LinkedHashMap<String, String> paramsName;
    public String author;
    public float duration;

    public DrawingDocumentElement() {
        this(new DefaultDrawingGroup2D());
    }

    public DrawingDocumentElement(DefaultDrawingGroup2D target) {
        super(target);
    }


    /**
     * Same as ContainerElement.getElements: a new array in child order, and a child that is not a
     * DrawingElement throws ClassCastException.
     */
    public DrawingElement[] getElements() {
        ArrayList<DrawingElement> list = new ArrayList<>();
        for (Node2 node : getChildNodes()) {
            list.add((DrawingElement) node);
        }
        return list.toArray(new DrawingElement[0]);
    }

    /**
     * Appends in array order; a null array throws NullPointerException.
     */
    @JSONField(name = "elements")
    public void setElements(DrawingElement[] elements) {
        for (DrawingElement element : elements) {
            appendChild(element);
        }
    }

    /**
     * Reports itself as the document, not as a container, even though both wrap a group.
     */
    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitDocumentElement(this);
    }

    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {

    }
}
