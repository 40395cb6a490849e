/*
 * Wraps a native audio resampler. Configure it once with the input and output channel layout,
 * sample format and rate, then convert buffers, using getOutSampleCount to size the output. A zero
 * handle means closed, and checkOpen guards every call.
 */
package com.taobao.taopai.media.ff;

import java.io.Closeable;
import java.nio.ByteBuffer;

public final class ResampleContext implements Closeable {

    private long handle;

    public ResampleContext() {
        this.handle = nInitialize();
    }

    /**
     * Returns the native int result; the settings belong to the native context, so convert relies
     * on configure having been called first.
     */
    public int configure(long inChannelLayout, int inSampleFormat, int inSampleRate, long outChannelLayout, int outSampleFormat, int outSampleRate) {
        checkOpen();

        return nConfigure(this.handle, inChannelLayout, inSampleFormat, inSampleRate, outChannelLayout, outSampleFormat, outSampleRate);
    }

    /**
     * Returns the native result; the outSampleCount passed in bounds how much output the native
     * side may write.
     */
    public int convert(ByteBuffer inBuffer, int inSampleCount, ByteBuffer outBuffer, int outSampleCount) {
        checkOpen();

        return nConvert(this.handle, inBuffer, inSampleCount, outBuffer, outSampleCount);
    }

    public int getOutSampleCount(int inSampleCount) {
        checkOpen();

        // Asks the native side how many output samples a given input count produces, so callers
        // can size outBuffer before convert.
        return nGetOutSampleCount(this.handle, inSampleCount);
    }

    @Override
    public void close() {
       if (0 != handle) {
           nDispose(handle);
           handle = 0;
       }
    }

    @Override
    protected void finalize() {
        close();
    }

    protected final void checkOpen() {
        if (0 == this.handle) {
            throw new IllegalStateException();
        }
    }

    private static native long nInitialize();

    private static native int nConfigure(long ctx, long inChannelLayout, int inFmt, int inSampleRate, long outChannelLayout, int outSampleFmt, int outSampleRate);

    private static native int nConvert(long ctx, ByteBuffer inBuffer, int inSampleCount, ByteBuffer outBuffer, int outSampleCount);

    private static native void nDispose(long ctx);

    private static native int nGetOutSampleCount(long ctx, int inputSampleCount);

    private static native long nGetDelay(long ctx, long base);
}
