/*
 * Circle shape element that wraps a DefaultCircle2D and is tagged "circle" in JSON, with fill,
 * stroke and variable handling inherited from ShapeElement.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;

@JSONType(typeName = CircleElement.TYPE, serialzeFeatures = {SerializerFeature.WriteClassName})
public class CircleElement extends ShapeElement<DefaultCircle2D> {
    static final String TYPE = "circle";

    // The no-argument form builds its own empty circle, so JSON deserialization can create an
    // element with no existing drawing.
    public CircleElement() {
        super(new DefaultCircle2D());
    }

    public CircleElement(DefaultCircle2D center) {
        super(center);
    }

    // Double dispatch: the visitor learns the concrete type without a cast.
    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitCircleElement(this);
    }
}
