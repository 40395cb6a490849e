/*
 * Base for timeline entries that hold a raw data model and a window inside their clip, given by
 * clipStart, clipEnd and duration; subclasses fill these fields.
 */
package com.taobao.taopai.script.timeline;

public abstract class AbsMontageTimetable<T> implements IMontageTimeable<T> {
    //在Clip内部的起止时间
    protected long clipStart;
    protected long duration;
    protected long clipEnd;
    //当前item所引用的数据模型
    protected T rawData;

    @Override
    public long getClipStart() {
        return clipStart;
    }

    @Override
    public long getClipEnd() {
        return clipEnd;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public T getRawData() {
        return rawData;
    }

    @Override
    public boolean isAtClipTime(long playTime) {
        // The range is half-open: with clipStart 0 and clipEnd 3000, time 3000 is outside.
        return clipStart<=playTime && playTime<clipEnd;
    }
}
