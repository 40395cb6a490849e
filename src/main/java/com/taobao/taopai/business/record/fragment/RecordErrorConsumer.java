/*
 * Builds a PairConsumer tied to a RecorderModel; the private constructor means instances come only
 * from create, and accept discards both of its arguments.
 */
package com.taobao.taopai.business.record.fragment;

import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.tixel.api.function.PairConsumer;

final class RecordErrorConsumer implements PairConsumer
{
    private final RecorderModel modelRecorder;

    private RecordErrorConsumer(RecorderModel modelRecorder)
    {
        this.modelRecorder = modelRecorder;
    }

    static PairConsumer create(RecorderModel modelRecorder)
    {
        return new RecordErrorConsumer(modelRecorder);
    }

    @Override
    public void accept(Object a, Object b)
    {
        // intentionally does nothing
    }
}
