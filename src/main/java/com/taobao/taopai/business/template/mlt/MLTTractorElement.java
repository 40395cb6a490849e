/*
 * A producer typed "tractor" in JSON whose multitrack array holds tracks played together. Id
 * lookups search that array, and visitors get their tractor overload.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * Tracks played together; its filters name the track they apply to.
 */
@JSONType(typeName = MLTTractorElement.TYPE)
public class MLTTractorElement extends MLTProducer
{
    public static final String TYPE = "tractor";

    /**
     * Defaults to the shared empty array when the JSON leaves it out, so a lookup finds nothing
     * instead of failing.
     */
    @NonNull
    public MLTProducer[] multitrack = MLTProducer.EMPTY_ARRAY;

    @Override
    public MLTProducer getElementByID(String id)
    {
        return getElementByID(id, multitrack);
    }

    @Override
    public void accept(MLTProducerVisitor visitor)
    {
        visitor.visit(this);
    }
}
