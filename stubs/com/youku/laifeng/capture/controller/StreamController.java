// Stand-in for the laifeng capture SDK's stream controller
// (com.youku.laifeng.capture.controller.StreamController): it starts and stops the processor and
// the encoders together, forwards encoded video to the processor and tells the capture listener.
// Audio is plain (see AudioController): no audio is encoded.
package com.youku.laifeng.capture.controller;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.youku.laifeng.capture.ICaptureListener;
import com.youku.laifeng.capture.ICaptureProcessor;
import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;
import com.youku.laifeng.capture.video.OnVideoEncodeListener;

import java.nio.ByteBuffer;

public class StreamController implements OnVideoEncodeListener {
    private final VideoController mVideoController;
    private final AudioController mAudioController;
    private ICaptureProcessor mProcessor;
    private ICaptureListener mListener;
    private boolean mCaptureVideo = true;
    private boolean mCaptureAudio = true;
    private boolean mStarted;
    private int mSessionId;

    public StreamController(VideoController videoController, AudioController audioController) {
        mVideoController = videoController;
        mAudioController = audioController;
        mVideoController.setVideoEncodeListener(this);
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        mVideoController.setVideoConfiguration(configuration);
    }

    public void setAudioConfiguration(AudioConfiguration configuration) {
        mAudioController.setAudioConfiguration(configuration);
    }

    public void setCaptureListener(ICaptureListener listener) {
        mListener = listener;
    }

    public void setProcessor(ICaptureProcessor processor) {
        mProcessor = processor;
    }

    public void captureVideoAudio(boolean captureVideo, boolean captureAudio) {
        mCaptureVideo = captureVideo;
        mCaptureAudio = captureAudio;
        if (mProcessor != null) {
            mProcessor.captureVideoAudio(captureVideo, captureAudio);
        }
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mSessionId++;
        if (mProcessor != null) {
            mProcessor.start();
        }
        if (mCaptureVideo) {
            mVideoController.start();
        }
        if (mListener != null) {
            mListener.onStart();
        }
    }

    public synchronized void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mVideoController.stop();
        if (mProcessor != null) {
            mProcessor.stop();
        }
        if (mListener != null) {
            mListener.onStop();
        }
    }

    public void pause() {
        mVideoController.pause(true);
        if (mProcessor != null) {
            mProcessor.pause();
        }
        if (mListener != null) {
            mListener.onPause();
        }
    }

    public void resume() {
        mVideoController.pause(false);
        if (mProcessor != null) {
            mProcessor.resume();
        }
        if (mListener != null) {
            mListener.onResume();
        }
    }

    public void mute(boolean mute) {
        mAudioController.mute(mute);
    }

    public void setAudioAec(boolean aec) {
        mAudioController.setAudioAec(aec);
    }

    public void release() {
        stop();
        if (mProcessor != null) {
            mProcessor.release();
        }
    }

    public int getSessionId() {
        return mSessionId;
    }

    public boolean setVideoBps(int bps) {
        return mVideoController.setVideoBps(bps);
    }

    public int getAudioEncodeInputFps() {
        return 0;
    }

    public int getAudioEncodeOutputFps() {
        return 0;
    }

    public int getAudioEncodeInputBps() {
        return 0;
    }

    public int getAudioEncodeOutputBps() {
        return 0;
    }

    public int getAudioRecordOutputFps() {
        return 0;
    }

    public int getVideoEncodeOutputFps() {
        return mVideoController.getVideoEncodeOutputFps();
    }

    public int getVideoEncodeOutputBps() {
        return mVideoController.getVideoEncodeOutputBps();
    }

    @Override
    public void onVideoEncode(ByteBuffer bb, MediaCodec.BufferInfo bufferInfo) {
        if (mProcessor != null) {
            mProcessor.onVideoData(bb, bufferInfo);
        }
    }

    @Override
    public void onVideoFormatChange(MediaFormat newFormat) {
        if (mProcessor != null) {
            mProcessor.onVideoFormatChange(newFormat);
        }
        if (mListener != null) {
            mListener.onVideoFormat();
        }
    }
}
