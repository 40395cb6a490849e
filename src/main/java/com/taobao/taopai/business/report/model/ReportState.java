/*
 * Mutable fields behind a video report: the source path, duration and start, the output path,
 * duration and type, plus a TimeRange for the trim.
 */
package com.taobao.taopai.business.report.model;

public class ReportState {
    public String originPath;
    public float originDuration;
    public float originStart;

    public String path;
    public float duration;
    public String type;

    public TimeRange range;

    public ReportState() {
        range = new TimeRange();
    }

    /**
     * Sets the strings to empty rather than null and zeroes the numbers, including the range.
     */
    public void reset() {
        originPath = "";
        originDuration = 0;
        originStart = 0;
        path = "";
        duration = 0;
        type = "";
        range.reset();
    }
}
