package com.alibaba.marvel.java;

import android.support.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * Receives generated frames one by one (buffer, timestamp, index), then the end.
 */
@Keep
public interface OnFrameCallback {
    boolean onFrame(ByteBuffer frameBuffer, long timestamp, int imgIndex);

    void onEnd();
}
