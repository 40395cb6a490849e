/*
 * Holds one chunk of PCM audio with its valid byte length, sample rate, channel count and
 * millisecond timestamp.
 */
package com.taobao.mira.core.frame;

public class AudioFrame {
    public byte[] pcm;
    public int length;
    public int sampleRate;
    public long timestampMs;

    public int channels;
}
