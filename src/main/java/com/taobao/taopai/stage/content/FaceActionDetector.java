/*
 * Wraps a native handle; close passes the handle to native release and zeroes it, and hasBit
 * decodes per-action bits from an int.
 */
package com.taobao.taopai.stage.content;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class FaceActionDetector implements Closeable
{
    private long nativeRef;

    @Override
    public void close() {
        nClose(nativeRef);
        nativeRef = 0;
    }

    /**
     * Tests bit number action in actions; for example, actions 8 with action 3 gives true.
     */
    public static boolean hasBit(int actions, int action) {
        return (actions & (1 << action)) > 0;
    }

    private static native long nInitialize();
    private static native int nClose(long ref);
    private static native void nUpdate(long ref, ByteBuffer faceData, int size);
    private static native int nGetFaceState(long ref, int contextIndex);
}
