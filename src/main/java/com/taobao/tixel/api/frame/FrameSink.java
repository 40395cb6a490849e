package com.taobao.tixel.api.frame;

import android.support.annotation.NonNull;

import com.taobao.taopai.mediafw.SampleSource;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

/**
 * A frame sink is the place a frame is pushed into.
 */
public interface FrameSink {
    /**
     * Completes the returned future once the frame has been accepted; isReady reports whether a
     * write is possible.
     */
    Future<Void> writeAsync(@NonNull SampleSource<ByteBuffer> frame);

    boolean isReady();

    void setSink(@NonNull SampleSource<ByteBuffer> sink);
}
