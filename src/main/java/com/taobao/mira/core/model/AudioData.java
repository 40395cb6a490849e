/*
 * Plain holder for one block of audio bytes with its channel count, sample rate, length and
 * timestamp.
 */
package com.taobao.mira.core.model;

public class AudioData {
    public byte[] data;
    public int channelCount;
    public int sampleRate;
    public int audioDataLen;
    public long timestamp;
}
