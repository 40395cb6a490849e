/*
 * Leaf producer for a single media resource, with in and out points in the template's frame units.
 * getDuration is out minus in, so in 10 and out 60 give 50. The media type and resource come from
 * the optional property.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = MLTBasicProducerElement.TYPE)
public class MLTBasicProducerElement extends MLTProducer
{
    public static final String TYPE = "producer";

    public float in = 0.0f;

    public float out = 0.0f;

    public float getDuration()
    {
        return this.out - this.in;
    }

    public Property property;

    /**
     * Falls back to MLTMediaType.unknown when the property or its type is absent, so callers can
     * compare against enum constants without null checks.
     */
    public MLTMediaType getMediaType()
    {
        MLTMediaType mediaType = (null != this.property) ? this.property.type : null;
        if (null == mediaType) {
            mediaType = MLTMediaType.unknown;
        }
        return mediaType;
    }

    public String getResource()
    {
        return (null != this.property) ? this.property.resource : null;
    }

    @Override
    public void accept(MLTProducerVisitor visitor)
    {
        visitor.visit(this);
    }

    @Keep
    public static class Property
    {
        public MLTMediaType type;

        public String resource;
    }

}
