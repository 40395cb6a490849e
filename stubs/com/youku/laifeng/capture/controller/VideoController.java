// Stand-in for the laifeng capture SDK's video encode controller
// (com.youku.laifeng.capture.controller.VideoController): it creates the encoder (the tree's
// MyRecorder) on start, tells the recorder listener, and hands encoded buffers to its listener.
package com.youku.laifeng.capture.controller;

import com.youku.laifeng.capture.configuration.VideoConfiguration;
import com.youku.laifeng.capture.video.MyRecorder;
import com.youku.laifeng.capture.video.OnRecorderListener;
import com.youku.laifeng.capture.video.OnVideoEncodeListener;

public class VideoController {
    private OnRecorderListener mRecorderListener;
    private OnVideoEncodeListener mEncodeListener;
    private VideoConfiguration mConfiguration = VideoConfiguration.createDefault();
    private MyRecorder mRecorder;

    public void setRecorderListener(OnRecorderListener listener) {
        mRecorderListener = listener;
    }

    public void setVideoEncodeListener(OnVideoEncodeListener listener) {
        mEncodeListener = listener;
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        mConfiguration = configuration;
    }

    public void start() {
        mRecorder = new MyRecorder(mConfiguration);
        mRecorder.setVideoEncodeListener(mEncodeListener);
        if (mRecorderListener != null) {
            mRecorderListener.onRecorderCreated(mRecorder, mConfiguration.width, mConfiguration.height);
        }
    }

    public void stop() {
        if (mRecorder == null) {
            return;
        }
        if (mRecorderListener != null) {
            mRecorderListener.onRecorderClose();
        }
        mRecorder.stop();
        mRecorder = null;
    }

    public void pause(boolean pause) {
        if (mRecorder != null) {
            mRecorder.setPause(pause);
        }
    }

    public boolean setVideoBps(int bps) {
        return mRecorder != null && mRecorder.setRecorderBps(bps);
    }

    public int getVideoEncodeOutputFps() {
        return mRecorder != null ? mRecorder.getVideoEncodeOutputFps() : 0;
    }

    public int getVideoEncodeOutputBps() {
        return mRecorder != null ? mRecorder.getVideoEncodeOutputBps() : 0;
    }
}
