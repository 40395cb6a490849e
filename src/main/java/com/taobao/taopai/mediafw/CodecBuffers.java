/*
 * Gives slot-indexed access to codec input and output buffers and a surface, with a nanosecond
 * timestamp on queued input.
 */
package com.taobao.taopai.mediafw;

import android.view.Surface;

import java.nio.ByteBuffer;

public interface CodecBuffers {

    Surface getSurface();

    ByteBuffer getInputBuffer(int slotIndex);

    void queueInput(int trimOffset, long timestampNs);

    ByteBuffer getOutputBuffer(int slotIndex);

    void flush();

    void releaseOutput(int slotIndex);
}
