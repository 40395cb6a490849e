package com.youku.laifeng.capture;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;

import java.nio.ByteBuffer;

/**
 * Where the capture hands its encoded streams (an RTMP or RTP uploader): the stream's lifecycle,
 * the encoders' formats and buffers, and the configurations the capture runs with.
 */
public interface ICaptureProcessor {
    void start();

    void stop();

    void pause();

    void resume();

    void release();

    void onAudioFormatChange(MediaFormat mediaFormat);

    void onVideoFormatChange(MediaFormat mediaFormat);

    void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi);

    void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi);

    void onVideoConfiguration(VideoConfiguration videoConfiguration);

    void onAudioConfiguration(AudioConfiguration audioConfiguration);

    void captureVideoAudio(boolean isVideo, boolean isAudio);
}
