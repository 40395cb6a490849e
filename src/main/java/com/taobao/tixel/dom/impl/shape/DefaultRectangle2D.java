/*
 * A rectangle shape that adds a corner radius to AbstractShape and is serialized by fastjson under
 * the type name "rect" with the class name included.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.shape.Rectangle2D;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;

@JSONType(serialzeFeatures = {SerializerFeature.WriteClassName}, typeName = DefaultRectangle2D.TYPE)
public class DefaultRectangle2D extends AbstractShape implements Rectangle2D {
    static final String TYPE = "rect";

    private float cornerRadius;

    public DefaultRectangle2D() {
        super(4);
    }

    // Copy constructor: AbstractShape copies the shared shape state, then the corner radius is
    // copied.
    public DefaultRectangle2D(DefaultRectangle2D other) {
        super(other);
        this.cornerRadius = other.cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
}
