/*
 * Public counterpart of the error consumer: create wraps a RecorderModel in a PairConsumer, the
 * private constructor makes create the only way in, and accept ignores both values.
 */
package com.taobao.taopai.business.record.fragment;

import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.tixel.api.function.PairConsumer;

public final class RecordStateConsumer implements PairConsumer
{
    private final RecorderModel modelRecorder;

    private RecordStateConsumer(RecorderModel modelRecorder)
    {
        this.modelRecorder = modelRecorder;
    }

    public static PairConsumer create(RecorderModel modelRecorder)
    {
        return new RecordStateConsumer(modelRecorder);
    }

    @Override
    public void accept(Object a, Object b)
    {
        // intentionally does nothing
    }
}
