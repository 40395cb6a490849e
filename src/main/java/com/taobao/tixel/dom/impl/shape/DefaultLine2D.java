/*
 * A line shape that stores its end point as toX and toY, each paired with a unit code, and is
 * serialized by fastjson as "line". Ids 17 and 18 are read and written through the generic
 * property methods, and any other id goes to AbstractShape.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.shape.Line2D;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.value.UnitFloat;

@JSONType(serialzeFeatures = {SerializerFeature.WriteClassName}, typeName = DefaultLine2D.TYPE)
public class DefaultLine2D extends AbstractShape implements Line2D {
    static final String TYPE = "line";

    private float toX;

    // Unit codes start at 1 and are copied by the copy constructor and reported by getProperty; no
    // method in this class changes them.
    private int toXUnit = 1;

    private float toY;

    private int toYUnit = 1;

    public DefaultLine2D() {
        super(6);
    }

    public DefaultLine2D(DefaultLine2D other) {
        super(other);
        this.toX = other.toX;
        this.toXUnit = other.toXUnit;

        this.toY = other.toY;
        this.toYUnit = other.toYUnit;
    }

    public final float getToX() {
        return toX;
    }

    public final float getToY() {
        return toY;
    }

    // For id 17 (toX) or 18 (toY), fills the caller's UnitFloat with both the value and its unit
    // code and returns true; any other id defers to AbstractShape.
    @Override
    public boolean getProperty(int propertyId, UnitFloat container) {
        switch (propertyId) {
            case 17:
                container.value = toX;
                container.type = toXUnit;
                break;
            case 18:
                container.value = toY;
                container.type = toYUnit;
                break;
            default:
                return super.getProperty(propertyId, container);
        }
        return true;
    }

    // Only the value is written for ids 17 and 18; the matching unit code keeps whatever it held
    // before.
    @Override
    public boolean setFloatProperty(int propertyId, float value) {
        switch (propertyId) {
            case 17:
                this.toX = value;
                break;
            case 18:
                this.toY = value;
                break;
            default:
                return super.setFloatProperty(propertyId, value);
        }
        return true;
    }

    @JSONField(name = "toX")
    public final void setToX(float toX) {
        this.toX = toX;
    }

    @JSONField(name = "toY")
    public final void setToY(float toY) {
        this.toY = toY;
    }

}
