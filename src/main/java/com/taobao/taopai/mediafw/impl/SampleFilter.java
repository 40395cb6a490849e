/*
 * Chooses a two-bit action per sample timestamp and track, and can rewrite sample timestamps.
 */
package com.taobao.taopai.mediafw.impl;

public interface SampleFilter {
    int SAMPLE_ACTION_NORMAL = 0b00;
    int SAMPLE_ACTION_SEEK = 0b01;
    int SAMPLE_ACTION_DROP = 0b10;
    int SAMPLE_ACTION_EOS = 0b11;

    int resolveAction(long timeNanos, int trackIndex);

    long adjustTimestamp(long timeNanos);
}
