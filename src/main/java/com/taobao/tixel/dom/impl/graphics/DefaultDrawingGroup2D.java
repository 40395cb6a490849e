/*
 * A drawing of kind 1 that holds child drawings, written to and read from JSON under the type name
 * group with its children as a childNodes array.
 */
package com.taobao.tixel.dom.impl.graphics;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.shape.DrawingGroup2D;

import java.util.ArrayList;
import java.util.List;

@JSONType(
        serialzeFeatures = {SerializerFeature.WriteClassName},
        typeName = DefaultDrawingGroup2D.TYPE_NAME)
public class DefaultDrawingGroup2D extends AbstractDrawing2D implements DrawingGroup2D {
    static final String TYPE_NAME = "group";

    public DefaultDrawingGroup2D() {
        super(1);
    }

    public DefaultDrawingGroup2D(DefaultDrawingGroup2D other) {
        super(other);
    }

    @JSONField(name = "childNodes")
    public AbstractDrawing2D[] getChildNodeArray() {
        List<AbstractDrawing2D> v = new ArrayList<>();
        for (Node2 n : this.getChildNodes()) {
            v.add((AbstractDrawing2D) n);
        }
        return v.toArray(new AbstractDrawing2D[0]);
    }

    @JSONField(name = "childNodes")
    public void setChildNodeArray(AbstractDrawing2D[] childrens) {
        for (AbstractDrawing2D children : childrens) {
            this.appendChild(children);
        }
    }
}
