/*
 * Wraps a native audio filter graph held by a long handle and passes each call to a static native
 * method. The public methods mirror the steps of a filter graph: parse a filter description, set
 * audio sink options and frame size, configure, write audio or end-of-stream into source nodes,
 * and read filtered audio from sink nodes. The native int codes come back unchanged and are never
 * turned into exceptions. A handle of 0 marks the graph as closed, and after that each public
 * method except close throws IllegalStateException.
 */
package com.taobao.taopai.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class FFFilterGraph implements Closeable {

    /**
     * Zero means closed or never created. The constructor stores nInitialize's result as it is, so
     * a zero there makes every later call throw.
     */
    private long nativeHandle;

    public FFFilterGraph() {
        this.nativeHandle = nInitialize();
    }

    public int parse(String filters) {
        ensureOpen();
        return nParse(nativeHandle, filters);
    }

    public int configure() {
        ensureOpen();
        return nConfigure(nativeHandle);
    }

    public int setAudioBufferSink(
        int flags,
        @Nullable int[] sampleFormatRef,
        @Nullable int[] ChannelCountRef,
        @Nullable long[] LayoutRef,
        @Nullable int[] sampleRateRef
    ) {
        ensureOpen();

        // Only element 0 of each array is read. A null or empty array falls back to 0, or to -1
        // for the channel count. For example, passing only sampleRateRef {44100} sends format 0,
        // channels -1, layout 0 and rate 44100.
        int sampleFormat = (null != sampleFormatRef && 0 < sampleFormatRef.length) ? sampleFormatRef[0] : 0;
        int channelCount = (null != ChannelCountRef && 0 < ChannelCountRef.length) ? ChannelCountRef[0] : -1;
        long layout = (null != LayoutRef && 0 < LayoutRef.length) ? LayoutRef[0] : 0;
        int sampleRate = (null != sampleRateRef && 0 < sampleRateRef.length) ? sampleRateRef[0] : 0;

        return nSetAudioBufferSink(nativeHandle, flags, sampleFormat, channelCount, layout, sampleRate);
    }

    public int getAudioNodeCount() {
        ensureOpen();
        return nGetNodeCount(nativeHandle, 2);
    }

    public int getVideoNodeCount() {
        ensureOpen();
        return nGetNodeCount(nativeHandle, 1);
    }

    public int setBufferSinkFrameSize(int node, int frameSize) {
        ensureOpen();
        return nSetBufferSinkFrameSize(nativeHandle, node, frameSize);
    }

    public int getBufferSourceRequestCount(int index) {
        ensureOpen();
        return nGetBufferSourceRequestCount(nativeHandle, index);
    }

    public int writeAudio(int index, ByteBuffer buffer, long timestamp) {
        ensureOpen();
        // Offset and size come from the buffer's position and remaining count: position 16 with
        // limit 1040 sends offset 16 and size 1024. This Java code does not move the position.
        return nWriteAudio(nativeHandle, index, buffer, buffer.position(), buffer.remaining(), timestamp);
    }

    public int writeEndOfStream(int index) {
        ensureOpen();
        return nWriteEndOfStream(nativeHandle, index);
    }

    public int readAudio(int index, @NonNull ByteBuffer out) {
        ensureOpen();
        // Uses the same position and remaining mapping as writeAudio; the native result is
        // returned as it is.
        return nReadAudio(nativeHandle, index, out, out.position(), out.remaining());
    }

    @Override
    public void close() {
        if (0 == nativeHandle) {
            return;
        }
        // Clearing the handle after nClose makes close idempotent, so a later finalize call does
        // nothing.
        nClose(nativeHandle);
        nativeHandle = 0;
    }

    @Override
    protected void finalize() {
        close();
    }

    private void ensureOpen() {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }
    }

    private static native long nInitialize();
    private static native int nParse(long handle, String filters);
    private static native int nConfigure(long handle);
    private static native int nFindNodeByName(long handle, int type, String name);
    private static native int nGetNodeCount(long handle, int direction);
    private static native int nSetBufferSinkFrameSize(long handle, int node, int frameSize);
    private static native int nSetAudioBufferSink(long handle, int flags, int sampleFormat, int channelCount, long channelLayout, int sampleRate);
    private static native int nGetNodePropertyI(long handle, int node, int kind, int name);
    private static native long nGetNodePropertyJ(long handle, int node, int kind, int name);
    private static native int nGetBufferSourceRequestCount(long handle, int node);
    private static native int nWriteAudio(long handle, int node, ByteBuffer planes, int offset, int size, long pts);
    private static native int nWriteEndOfStream(long handle, int node);
    private static native long nGetBufferSinkTimestamp(long handle, int node);
    private static native int nGetBufferSinkBufferSize(long handle, int node);
    private static native int nReadAudio(long handle, int node, ByteBuffer planes, int offset, int size);
    private static native void nClose(long handle);
}
