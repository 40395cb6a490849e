/*
 * A producer typed "playlist" in JSON whose list is played in order. Id lookups search that list,
 * and visitors get their playlist overload.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * Producers played one after another.
 */
@JSONType(typeName = MLTPlaylistElement.TYPE)
public class MLTPlaylistElement extends MLTProducer
{
    public static final String TYPE = "playlist";

    /**
     * Starts as the shared empty array, so it is not null when the JSON leaves it out.
     */
    @NonNull
    public MLTProducer[] list = MLTProducer.EMPTY_ARRAY;

    @Override
    public MLTProducer getElementByID(String id)
    {
        return getElementByID(id, list);
    }

    @Override
    public void accept(MLTProducerVisitor visitor)
    {
        visitor.visit(this);
    }
}
