package com.taobao.mira.core.algorithm.asr;

/**
 * One recognized text span with start and end times; mode defaults to normal.
 */
public class AsrSegment {

    public long startTime;

    public long endTime;
    public String mode = "normal";
    public String result;

}
