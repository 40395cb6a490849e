package com.taobao.lego.base;

/**
 * One block of PCM audio passed through the media plugins: the bytes (the first length of data),
 * their format, and the voice detector's level and speech flag for the block.
 */
public class PcmData {
    public byte[] data;

    public int length;

    public int sampleRate;

    public int channelCount;

    /** Bytes per sample. */
    public int sampleSize;

    /** Samples per channel in the block. */
    public int frameCount;

    public int audioLevel;

    public boolean speech;

    /** The same block under the names the audio-fun and audio-material plugins read. */
    public byte[] buffer;

    public int size;

    public int channels;

    public int samplesPerFrame;
}
