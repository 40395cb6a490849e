package com.alibaba.security.wukong.model;

import com.alibaba.security.wukong.model.meta.AudioSegment;

/** An audio sample for the risk checks. */
public class AudioSample extends CCRCRiskSample {
    private final AudioSegment segment;

    public AudioSample(String id, AudioSegment segment) {
        super(id);
        this.segment = segment;
    }

    public AudioSegment getSegment() { return segment; }

    public byte[] getData() { return segment.getData(); }

    /** Number of bytes in the sample (0 without data). */
    public int getLength() {
        return segment.getData() == null ? 0 : segment.getData().length;
    }

    @Override
    public long getTs() { return segment.getTs(); }
}
