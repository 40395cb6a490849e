/*
 * A circle shape whose only own state is its radius, built on AbstractShape and serialized by
 * fastjson under the type name "circle" with the class name written out.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.shape.Circle2D;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;

@JSONType(serialzeFeatures = {SerializerFeature.WriteClassName}, typeName = DefaultCircle2D.TYPE)
public class DefaultCircle2D extends AbstractShape implements Circle2D {
    final static String TYPE = "circle";

    private float radius;

    public DefaultCircle2D() {
        super(5);
    }

    // Copy constructor: AbstractShape copies the shared shape state, then the radius is copied.
    public DefaultCircle2D(DefaultCircle2D other) {
        super(other);
        this.radius = other.radius;
    }

    public final float getRadius() {
        return radius;
    }

    @JSONField(name = "radius")
    public final void setRadius(float radius) {
        this.radius = radius;
    }

}
