// Stand-in for the garbeto push SDK's FLV packer (com.garbeto.rtc.packer.rtmp.RtmpPacker). Plain (the
// SDK's muxer is not here): it takes the encoded buffers and emits no packet.
package com.garbeto.rtc.packer.rtmp;

import android.media.MediaCodec;

import com.garbeto.rtc.packer.OnPacketListener;

import java.nio.ByteBuffer;

public class RtmpPacker {
    private OnPacketListener mListener;

    public void setPacketListener(OnPacketListener listener) {
        mListener = listener;
    }

    public void start() {
    }

    public void stop() {
    }

    public void initAudioParams(int sampleRate, int sampleSize, boolean isStereo) {
    }

    public void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
    }

    public void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
    }
}
