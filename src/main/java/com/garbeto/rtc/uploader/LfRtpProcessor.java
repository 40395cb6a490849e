/*
 * Turns capture callbacks into calls on an LFLiveEngineAdapter. Each encoded audio or video buffer
 * is wrapped in an LFRtpAVFrame tagged with its media type and handed to onFrame. Video dimensions
 * are forwarded through setVideoParam, and stop() ends the live session on the engine. Every call
 * checks the engine for null, so a processor built with a null engine does nothing.
 */
package com.garbeto.rtc.uploader;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.youku.laifeng.capture.ICaptureProcessor;
import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;

import java.nio.ByteBuffer;

public class LfRtpProcessor  implements ICaptureProcessor{

    private LFLiveEngineAdapter mLiveEngine;

    public LfRtpProcessor(LFLiveEngineAdapter liveEngine) {
        mLiveEngine = liveEngine;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        if (mLiveEngine != null) {
            mLiveEngine.stopLive();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void release() {

    }

    @Override
    public void onAudioFormatChange(MediaFormat mediaFormat) {

    }

    @Override
    public void onVideoFormatChange(MediaFormat mediaFormat) {

    }

    @Override
    public void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (mLiveEngine != null) {
            // The frame holds the same ByteBuffer and BufferInfo objects the capture side passed
            // in; no copy is made at this point.
            LFRtpAVFrame frame = new LFRtpAVFrame(LFRtpAVFrame.TYPE_VIDEO, bb, bi);
            mLiveEngine.onFrame(frame);
        }
    }

    @Override
    public void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (mLiveEngine != null) {
            LFRtpAVFrame frame = new LFRtpAVFrame(LFRtpAVFrame.TYPE_AUDIO, bb, bi);
            mLiveEngine.onFrame(frame);
        }
    }

    @Override
    public void onVideoConfiguration(VideoConfiguration videoConfiguration) {
        if (mLiveEngine != null) {
            // Only width and height are forwarded; other video configuration fields are not passed
            // to the engine.
            mLiveEngine.setVideoParam(videoConfiguration.width, videoConfiguration.height);
        }
    }

    @Override
    public void onAudioConfiguration(AudioConfiguration audioConfiguration) {

    }

    @Override
    public void captureVideoAudio(boolean isVideo, boolean isAudio) {

    }
}
