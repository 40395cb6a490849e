package com.taobao.taopai.business.template.mlt;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * A playlist entry: a stretch (in to out, in frames) of a producer declared elsewhere.
 */
@JSONType(typeName = MLTPlaylistEntryElement.TYPE)
public class MLTPlaylistEntryElement extends MLTProducer
{
    public static final String TYPE = "entry";

    public float in;

    public float out;

    public MLTProducer producer;

    @Override
    public void accept(MLTProducerVisitor visitor)
    {
        visitor.visit(this);
    }
}
