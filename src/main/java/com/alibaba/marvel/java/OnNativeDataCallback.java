package com.alibaba.marvel.java;

import android.support.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * Receives the data the engine produces piece by piece (buffer, offset, duration), then the end with its result code (0 is success).
 */
@Keep
public interface OnNativeDataCallback {
    boolean onFrame(ByteBuffer data, long offset, long duration);

    void onEnd(int ret);
}
