/*
 * Holds one encoded frame as the capture side delivered it: a media type tag (TYPE_AUDIO or
 * TYPE_VIDEO) and the codec ByteBuffer and BufferInfo, kept by reference without copying.
 */
package com.garbeto.rtc.uploader;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class LFRtpAVFrame {
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    int av_type;
    ByteBuffer bb;
    MediaCodec.BufferInfo bi;

    public LFRtpAVFrame(int type, ByteBuffer bb, MediaCodec.BufferInfo bi){
        this.av_type = type;
        this.bb = bb;
        this.bi = bi;
    }
}
