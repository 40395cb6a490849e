/*
 * Receives the encoder's output: each encoded buffer with its metadata, and output format changes.
 */
package com.youku.laifeng.capture.video;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * video encode call back function
 * 
 */
public interface OnVideoEncodeListener {
    void onVideoEncode(ByteBuffer bb, MediaCodec.BufferInfo bufferInfo);
    void onVideoFormatChange(MediaFormat newFormat); 
}
