/*
 * Wraps a native packet handle that can receive input data and be queried for size, flags and
 * timestamps. Each accessor first checks that the handle is non-zero, and close releases the
 * native packet once, with finalize as a fallback.
 */
package com.taobao.taopai.media.ff;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class Packet implements Closeable {

    /**
     * Bit masks for getFlags, tested as, for example, getFlags() & AV_PKT_FLAG_KEY.
     */
    public static final int AV_PKT_FLAG_KEY = 1 << 0;

    public static final int AV_PKT_FLAG_CORRUPT = 1 << 1;

    /**
     * Keeps a Java reference to the buffer handed to native code, so it stays reachable for as
     * long as this packet does.
     */
    private ByteBuffer data;

    /**
     * Package-private so that X264Encoder can pass it to the native encode calls.
     */
    long handle;

    public Packet() {
        this.handle = nInitialize();
    }

    public void setData(ByteBuffer data) {
        checkOpen();

        this.data = data;
        nSetContent(this.handle, data);
    }

    public int getSize() {
        checkOpen();

        // Field index 0 is the size; index 1 of the same int getter is the flags.
        return nGetI(this.handle, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public int getFlags() {
        checkOpen();

        return nGetI(this.handle, 1);
    }

    @SuppressWarnings("WeakerAccess")
    public long getPts() {
        checkOpen();

        // Long field 0 is the presentation timestamp and field 1 the decode timestamp.
        return nGetJ(this.handle, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public long getDts() {
        checkOpen();

        return nGetJ(this.handle, 1);
    }

    @Override
    protected void finalize() {
        close();
    }

    @Override
    public void close() {
       if (0 != handle) {
           nClose(this.handle);
           this.handle = 0;
       }
   }

    private void checkOpen() {
        if (0 == this.handle) {
            throw new IllegalStateException();
        }
    }

    /* create */
    private static native long nInitialize();
    /* dispose */
    private static native void nClose(long ctx);

    private static native void nSetContent(long ctx, ByteBuffer data);
    private static native int nGetI(long ctx, int i);
    private static native long nGetJ(long ctx, int i);
}
