/*
 * A gap producer, typed "blank" in JSON, holding its length in frames; accept calls the visitor's
 * blank overload.
 */
package com.taobao.taopai.business.template.mlt;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * A gap of length frames.
 */
@JSONType(typeName = MLTBlankElement.TYPE)
public class MLTBlankElement extends MLTProducer
{
    public static final String TYPE = "blank";

    public int length;

    @Override
    public void accept(MLTProducerVisitor visitor)
    {
        visitor.visit(this);
    }
}
