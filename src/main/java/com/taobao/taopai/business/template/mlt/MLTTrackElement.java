package com.taobao.taopai.business.template.mlt;

/**
 * A tractor track that plays a producer declared elsewhere.
 */
public class MLTTrackElement extends MLTProducer
{
    public MLTProducer producer;

    @Override
    public void accept(MLTProducerVisitor visitor)
    {
        visitor.visit(this);
    }
}
