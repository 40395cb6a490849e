/*
 * Line shape element tagged "line" in JSON. Besides the inherited position and paint, it exposes a
 * second point through toX and toY, read from the target's getters and written through property
 * ids.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;

@JSONType(typeName = LineElement.TYPE, serialzeFeatures = {SerializerFeature.WriteClassName})
public class LineElement extends ShapeElement<DefaultLine2D> {


    static final String TYPE = "line";

    // The no-argument form creates its own line, for use when deserializing.
    public LineElement() {
        this(new DefaultLine2D());
    }

    public LineElement(DefaultLine2D target) {
        super(target);
    }

    // region translate
    public float getToX() {
        return target.getToX();
    }

    public void setToX(float toX) {
        target.setFloatProperty(17, toX);
    }

    public float getToY() {
        return target.getToY();
    }

    public void setToY(float toY) {
        target.setFloatProperty(18, toY);
    }
    // endregion

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitLineElement(this);
    }
}
