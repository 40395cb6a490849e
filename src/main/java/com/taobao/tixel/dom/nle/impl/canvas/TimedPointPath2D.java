/*
 * Provides a path that wraps a float array, written as "timePointPath" with the array under
 * "timedPointArray". The constructor keeps the given array without copying it, and both the getter
 * and property key 256 return that same array, so edits made through any of them are shared.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.paint.PropertySet;

@JSONType(
        serialzeFeatures = SerializerFeature.WriteClassName,
        typeName = TimedPointPath2D.TYPE_NAME)
public class TimedPointPath2D extends AbstractPath implements PropertySet {
    static final String TYPE_NAME = "timePointPath";

    private final float[] points;

    @JSONCreator
    public TimedPointPath2D(
            @JSONField(name = "timedPointArray") float[] points
    ) {
        this.points = points;
    }

    public float[] getTimedPointArray() {
        return this.points;
    }

    @Override
    public <T> T getObjectProperty(int name) {
        switch (name) {
            case 256:
                return (T) this.points;
            default:
                // Keys other than 256 fall back to AbstractPath, which returns null.
                return super.getObjectProperty(name);
        }
    }
}
