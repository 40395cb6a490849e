/*
 * Collects the segments to be joined and the task that performs the join, and exposes that task as
 * a Single. addSegment places segments end to end by keeping a running total of their durations.
 */
package com.taobao.taopai.media.export;

import com.taobao.taopai.media.FrameInfo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class JoinPlan {

    /**
     * Must be set before toSingle is used, because Single.fromCallable rejects a null callable.
     */
    private Callable<String> task;
    private long totalDuration;

    private final ArrayList<FrameInfo> segments = new ArrayList<FrameInfo>();

    public JoinPlan setTask(Callable<String> task) {
        this.task = task;
        return this;
    }

    /**
     * The callable runs anew on each subscription, not when toSingle is called.
     */
    public Single<String> toSingle() {
        return Single.fromCallable(task);
    }

    public FrameInfo[] getSegments() {
        // Returns a new array, so later additions to the plan do not change an array already
        // handed out.
        return segments.toArray(new FrameInfo[0]);
    }

    public JoinPlan addSegments(FrameInfo... segments) {
        for (FrameInfo info : segments) {
            this.segments.add(info);
        }

        return this;
    }

    /**
     * Stores the running total before this segment in durationUs and the total after it in offset.
     * For example, adding "a" with 2,000,000 µs and then "b" with 3,000,000 µs gives "a"
     * 0/2,000,000 and "b" 2,000,000/5,000,000, with timeUs always 0.
     */
    public void addSegment(final String name, final long durationUs) {
        FrameInfo info = new FrameInfo();
        info.name = name;
        info.timeUs = 0;
        info.durationUs = this.totalDuration;
        this.totalDuration += durationUs;
        info.offset = this.totalDuration;
        this.segments.add(info);
    }
}
