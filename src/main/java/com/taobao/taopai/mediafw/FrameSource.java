package com.taobao.taopai.mediafw;

/**
 * A port providing sample frames, with an explicit end-of-stream
 * indicator {@link #isEndOfStream()}.
 */
public interface FrameSource extends Port {

    int getChannelCount();

    /**
     * We don't setup any requirement upon the returned array.
     *
     * @return the current samples
     */
    float[] getSamples();

    long getTimestamp();

    /**
     * Signals that no more frames will follow.
     */
    boolean isEndOfStream();
}
