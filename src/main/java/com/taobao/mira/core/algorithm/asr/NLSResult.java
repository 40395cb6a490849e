package com.taobao.mira.core.algorithm.asr;

import java.io.Serializable;

/**
 * Serializable holder for a recognized sentence with its words, timing, task id and task
 * timestamp.
 */
public class NLSResult implements Serializable {
    public int startTime;
    public int time;
    public String sentence;
    public String words;
    public String taskId;
    public String taskTimestamp;
}
