package com.alibaba.security.wukong.model.meta;

/** A piece of audio: raw bytes, their format (codec id) and start time. */
public class AudioSegment {
    private final byte[] data;
    private final int format;
    private final long ts;

    public AudioSegment(byte[] data, int format, long ts) {
        this.data = data;
        this.format = format;
        this.ts = ts;
    }

    public byte[] getData() { return data; }

    public int getFormat() { return format; }

    public long getTs() { return ts; }
}
