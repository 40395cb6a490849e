/*
 * Rectangle shape element tagged "rect" in JSON. It adds a corner radius, which is set through the
 * target's own setter rather than a numeric property id.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;

@JSONType(typeName = RectangleElement.TYPE, serialzeFeatures = {SerializerFeature.WriteClassName})
public class RectangleElement extends ShapeElement<DefaultRectangle2D> {

    static final String TYPE = "rect";

    public RectangleElement(DefaultRectangle2D target) {
        super(target);
    }

    // The no-argument form creates an empty rectangle for deserialization.
    public RectangleElement() {
        this(new DefaultRectangle2D());
    }

    public float getCornerRadius() {
        return target.getCornerRadius();
    }

    public void setCornerRadius(float cornerRadius) {
        target.setCornerRadius(cornerRadius);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitRectangleElement(this);
    }
}
