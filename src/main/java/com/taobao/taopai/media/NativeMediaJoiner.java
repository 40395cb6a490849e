/*
 * Joins media inputs into one output through a native joiner. Each method first checks that the
 * handle is open and that its arguments are non-null, then calls the matching native function. A
 * negative result becomes a PlatformIOException that carries the code. The skip, begin and end
 * values for each appended input reach native code unchanged, so their meaning is set there.
 */
package com.taobao.taopai.media;

import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;

public class NativeMediaJoiner implements Closeable {

    private long nativeHandle;

    public NativeMediaJoiner(String output) throws IOException {
        Objects.requireNonNull(output);

        // A zero handle from native creation is reported as an IOException, so no unusable joiner
        // is returned.
        this.nativeHandle = nInitialize(output);

        if (0 == nativeHandle) {
            throw new IOException("failed to create output: " + output);
        }
    }

    public void configure(String options) throws IOException {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }

        Objects.requireNonNull(options);

        final int code = nConfigure(nativeHandle, options);

        if (0 > code) {
            throw new PlatformIOException("failed to configure: " + code, code);
        }
    }

    public void append(String input, long skip, long begin, long end) throws IOException {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }

        Objects.requireNonNull(input);

        final int code = nAppend(nativeHandle, input, skip, begin, end);

        if (0 > code) {
            throw new PlatformIOException("failed to append: " + code, code);
        }
    }

    public void finish() throws IOException {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }

        final int code = nFinish(nativeHandle);

        if (0 > code) {
            throw new PlatformIOException("failed to finish: " + code, code);
        }
    }

    @Override
    public void close() {
        if (0 == nativeHandle) {
            return;
        }

        // Zeroing the handle makes close idempotent, so finalize after an explicit close does
        // nothing. Any later configure, append or finish throws IllegalStateException.
        nClose(nativeHandle);
        nativeHandle = 0;
    }

    @Override
    protected void finalize() {
        close();
    }

    private static native long nInitialize(String output);
    private static native void nClose(long handle);

    private static native int nConfigure(long handle, String options);
    private static native int nAppend(long handle, String input, long skip, long begin, long end);
    private static native int nFinish(long handle);
}
