/*
 * Encodes audio through a codec node and forces output timestamps to advance by at least one frame
 * duration. That duration is derived from the output sample rate when the codec config arrives.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.CodecHolder;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.tixel.log.TixelLog;

import java.nio.ByteBuffer;

public class AudioEncoder extends CodecEncoderNode {

    private int sampleRate;
    private int samplesPerFrame = 1024;
    private long frameDurationUs;
    private long lastPresentationTimeUs = Long.MIN_VALUE;

    public AudioEncoder(NodeContext nodeContext, Looper looper, CodecHolder codec) {
        super(nodeContext, looper, codec, 0);
    }

    @Override
    protected void onCodecConfig(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        MediaFormat outputFormat = getOutputFormat();
        sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // With the default 1024 samples per frame at 44100 Hz, this is 1024000000 / 44100 = 23219
        // µs after integer division.
        frameDurationUs = (1000 * 1000L * samplesPerFrame) / sampleRate;
    }

    @Override
    protected void onOutputSample(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        //  fixup timestamp
        if (lastPresentationTimeUs + frameDurationUs > bufferInfo.presentationTimeUs) {
            TixelLog.verboseFormat("DefaultAudioEncoder", "Node(%d, %s): fixing timestamp %d", nodeContext.getId(), nodeContext.getName(), bufferInfo.presentationTimeUs);
            // Example: with a previous value of 100000 and a frame duration of 23219, an incoming
            // 110000 is moved to 123219. The first sample keeps its value, because Long.MIN_VALUE
            // plus a frame stays below any ordinary timestamp.
            bufferInfo.presentationTimeUs = lastPresentationTimeUs + frameDurationUs;
        }
        lastPresentationTimeUs = bufferInfo.presentationTimeUs;
    }
}
