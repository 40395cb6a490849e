/*
 * Holds the start, the duration and the clip bounds of one video segment.
 */
package com.taobao.taopai.business.report.model;

/**
 * 时间信息
 */

public class TimeRange {
    public long startTime;// 片段开始时间
    public float duration;// 片段时长，裁剪后的时长
    public long clipStart;// 裁剪时间开始
    public long clipEnd;// 裁剪时间结束

    /**
     * Shifts startTime by clipStart and sets duration to the clip length. For example, a clip from
     * 1000 to 4000 on start 0 gives start 1000 and duration 3000. A second call adds clipStart
     * again.
     */
    public void applyOffset() {
        startTime += clipStart;
        duration = clipEnd - clipStart;

        String msg = "mStartTime:" + startTime + " duration:" + duration;
    }


    public void setRange(long start, long end) {
        clipStart = start;
        clipEnd = end;
    }

    public void reset() {
        clipStart = 0;
        clipEnd = 0;
        startTime = 0;
        duration = 0;
    }
}
