/*
 * Provides an immutable solid-color paint holding one packed ARGB int. It is written with the type
 * name "solidColor" and rebuilt by fastjson through the constructor from the "color" key, because
 * the field is final and has no setter.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.shape.SolidColor;

@JSONType(
        serialzeFeatures = SerializerFeature.WriteClassName,
        typeName = DefaultSolidColor.TYPE_NAME
)
public class DefaultSolidColor extends AbstractPaint2D implements SolidColor {

    static final String TYPE_NAME = "solidColor";

    private final int color;

    @JSONCreator
    public DefaultSolidColor(
            @JSONField(name = "color") int color
    ) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return this.color;
    }
}
