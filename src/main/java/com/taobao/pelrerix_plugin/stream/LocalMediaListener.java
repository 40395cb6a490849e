package com.taobao.pelrerix_plugin.stream;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * What LocalMediaManager2 reports while it plays a local video into the live picture.
 */
public interface LocalMediaListener {

    /** The file went back to its start (looping); audio queued before is stale. */
    default void onPlaybackReset(boolean success) {
    }

    /** The video track's format (width, height, rotation); reset is true after a loop. */
    void onVideoFormatChanged(MediaFormat format, boolean reset);

    /** The decoded audio's format (sample rate, channel count), before its first data. */
    void onAudioFormatChanged(MediaFormat format);

    /**
     * Decoded 16-bit PCM between the buffer's position and limit. A listener that can't take it yet
     * calls requestMoreData(), and the same data comes again on the next drainAudio().
     */
    void onAudioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    /** The end of a file that doesn't loop. */
    void onCompleted();

    /** Playback stopped because the file could not be opened or decoded. */
    default void onStopped() {
    }
}
