/*
 * Adds the model name and mode, copied once from ProcessorOptions at construction, plus a
 * start/end timing listener interface for subclasses.
 */
package com.taobao.tixel.pipeline;

public abstract class FrameProcessorBase extends FrameProcessor
{
    public static interface TimingListener
    {
        public void onStart(long timestamp);

        public void onEnd(long timestamp);
    }

    public final String modelName;
    public final int mode;

    public FrameProcessorBase(ProcessorOptions options)
    {
        this.modelName = options.modelName;
        this.mode = options.mode;
    }
}
