/*
 * One ASR segment: the text plus absolute start and end times.
 */
package com.taobao.mira.core.algorithm.asr;

public class LocalAsrResult {
    public String type = "normal";
    public String result;
    public long startTime;
    public long endTime;
}
