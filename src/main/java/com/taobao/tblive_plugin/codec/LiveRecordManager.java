/*
 * Records audio and video into an MP4 file. The caller offers PCM buffers, while video is drawn
 * onto the encoder surface that the listener receives when recording starts. Encoded buffers and
 * format changes come back through the encoder callbacks and are forwarded to Mp4Muxer, and the
 * muxer's progress is passed on as onRecordingUpdate. The constructor leaves the manager
 * INITIALIZED, and setOutputSource must follow to reach PREPARED. start, stop, resume and release
 * only post a message code to the StreamThread handler, so each state change happens later, in
 * posting order, on that thread. Each step returns quietly when the state does not allow it.
 */
package com.taobao.tblive_plugin.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.taobao.tblive_plugin.codec.ecode.AudioConfiguration;
import com.taobao.tblive_plugin.codec.ecode.AudioEncoder;
import com.taobao.tblive_plugin.codec.ecode.OnAudioEncodeListener;
import com.taobao.tblive_plugin.codec.ecode.OnVideoEncodeListener;
import com.taobao.tblive_plugin.codec.ecode.VideoConfiguration;
import com.taobao.tblive_plugin.codec.ecode.VideoEncoder;
import com.taobao.tblive_plugin.codec.muxer.Mp4Muxer;
import com.taobao.tblive_plugin.codec.util.MediaUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

public class LiveRecordManager implements Handler.Callback, OnAudioEncodeListener, OnVideoEncodeListener, Mp4Muxer.OnUpdateListener {

    public static final int STATE_IDLE = 1; // 空闲 / release
    public static final int STATE_INITIALIZED = 2; // 已初始化
    public static final int STATE_PREPARED = 3; // 已配置，准备状态，待开始  / stop之后的状态
    public static final int STATE_START = 4; // 已开始录制
    public static final int STATE_PAUSE = 5; // 已暂停

    /**
     * Written by init and setOutputSource on the caller's thread, and by the *Async methods on
     * StreamThread.
     */
    private int mState;

    private AudioEncoder mAudioEncoder;
    private VideoEncoder mVideoEncoder;

    private AudioConfiguration mAudioConfiguration = AudioConfiguration.createDefault();

    /**
     * The width and height from this configuration determine the surface size reported in
     * startAsync.
     */
    private VideoConfiguration mVideoConfiguration = VideoConfiguration.createDefault();

    private Handler mLiveRecordHandler;
    private HandlerThread mLiveRecordThread;

    private String mPath;

    private Mp4Muxer mMp4Muxer;

    private OnLiveRecordListener mOnLiveRecordListener;

    /**
     * Encoder creation may throw IOException, which propagates, so a manager that is constructed
     * successfully is always INITIALIZED.
     */
    public LiveRecordManager() throws IOException {
        init();
    }

    public void init() throws IOException {
        // 音视频编码器初始化
        mAudioEncoder = new AudioEncoder(mAudioConfiguration);
        mVideoEncoder = new VideoEncoder(mVideoConfiguration);
        mAudioEncoder.setOnAudioEncodeListener(this);
        mVideoEncoder.setOnVideoEncodeListener(this);

        mMp4Muxer = new Mp4Muxer();
        mMp4Muxer.setUpdateListener(this);

        mLiveRecordHandler = new Handler(Looper.getMainLooper(), this);
        mLiveRecordThread = new HandlerThread("StreamThread");
        mLiveRecordThread.start();
        // The handler that is kept is bound to StreamThread's looper, so every handleMessage call
        // runs there, one message at a time.
        mLiveRecordHandler = new Handler(mLiveRecordThread.getLooper(), this);

        mState = STATE_INITIALIZED;
    }

    /**
     * This is valid only once, straight after init. stop returns to PREPARED, so a later start
     * records to the same path, and calling this again would throw.
     */
    public void setOutputSource(String path) throws IOException {

        if (mState != STATE_INITIALIZED) {
            throw new IllegalStateException();
        }
        mPath = path;
        mMp4Muxer.setFilePath(path);

        mState = STATE_PREPARED;
    }


    public void setOnLiveRecordListener(OnLiveRecordListener listener) {
        mOnLiveRecordListener = listener;
    }


    public void offerPcmData(ByteBuffer buffer) {
        if (mAudioEncoder != null) {
            // The timestamp is in microseconds; for example, a nanoTime of 5,000,000,000 becomes
            // 5,000,000. Buffers are offered whatever the recording state is.
            mAudioEncoder.offerEncoder(buffer, System.nanoTime() / 1000);
        }
    }

    public void start() {
        if (mLiveRecordHandler != null) {
            // 在录制线程上开始录制
            mLiveRecordHandler.obtainMessage(1).sendToTarget();
        }
    }

    public void stop() {
        if (mLiveRecordHandler != null) {
            mLiveRecordHandler.obtainMessage(2).sendToTarget();
        }
    }

    public void resume() {
        if (mLiveRecordHandler != null) {
            mLiveRecordHandler.obtainMessage(4).sendToTarget();
        }
    }

    public void release() {
        if (mLiveRecordHandler != null) {
            mLiveRecordHandler.obtainMessage(5).sendToTarget();
        }
    }

    /*
     * 是否处于录制中（STATE_START）
     * */
    public boolean isRecording() {
        // This is false while paused, even though a recording is still open.
        return mState == STATE_START;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // The codes are 1 start, 2 stop, 3 pause, 4 resume and 5 release. On failure onError
        // receives the same code, so a stop that throws reports 2.
        switch (msg.what) {
            case 1:
                try {
                    startAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOnLiveRecordListener != null) {
                        mOnLiveRecordListener.onError(msg.what);
                    }
                }
                break;
            case 2:
                try {
                    stopAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOnLiveRecordListener != null) {
                        mOnLiveRecordListener.onError(msg.what);
                    }
                }
                break;
            case 3:
                try {
                    pauseAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOnLiveRecordListener != null) {
                        mOnLiveRecordListener.onError(msg.what);
                    }
                }
                break;
            case 4:
                try {
                    resumeAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOnLiveRecordListener != null) {
                        mOnLiveRecordListener.onError(msg.what);
                    }
                }
                break;
            case 5:
                try {
                    releaseAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOnLiveRecordListener != null) {
                        mOnLiveRecordListener.onError(msg.what);
                    }
                }
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void startAsync() throws Exception {
        if (mState != STATE_PREPARED) {
            return;
        }
        // The muxer is started before the encoders, which feed it through the callbacks below.
        mMp4Muxer.start();
        mAudioEncoder.start();
        mVideoEncoder.start();

        if (mOnLiveRecordListener != null) {
            // The size reported to the listener is the configured size after passing through
            // MediaUtil.getVideoSize, not the raw configuration values.
            int width = MediaUtil.getVideoSize(mVideoConfiguration.width);
            int height = MediaUtil.getVideoSize(mVideoConfiguration.height);
            mOnLiveRecordListener.onLiveRecordSurfaceCreated(mVideoEncoder.getEncodeSurface(), width, height);
        }

        // The state is set only after every start call has succeeded; if one throws, the state
        // stays PREPARED and a later start runs the whole sequence again.
        mState = STATE_START;
    }

    private void pauseAsync() throws Exception {
        if (mState != STATE_START) {
            return;
        }
        mAudioEncoder.pause();
        mVideoEncoder.pause();

        mState = STATE_PAUSE;
    }

    private void resumeAsync() throws Exception {
        if (mState != STATE_PAUSE) {
            return;
        }
        mAudioEncoder.resume();
        mVideoEncoder.resume();

        mState = STATE_START;
    }

    private void stopAsync() throws Exception {
        if (mState != STATE_START && mState != STATE_PAUSE) {
            return;
        }

        if (mOnLiveRecordListener != null) {
            // The listener is told that the surface is going away before the encoders stop, so it
            // can stop drawing into it first.
            mOnLiveRecordListener.onLiveRecordSurfaceDestroyed();
        }

        mAudioEncoder.stop();
        mVideoEncoder.stop();
        // The muxer is stopped last, once both encoders have stopped feeding it.
        mMp4Muxer.stop();

        mState = STATE_PREPARED;
    }

    /**
     * A recording in progress is stopped first, then the thread and handler are shut down; later
     * calls to start or stop do nothing because the handler is null.
     */
    private void releaseAsync() throws Exception {
        // This runs on the thread it then quits; quit lets this message finish first.
        stopAsync();

        if (mLiveRecordHandler != null) {
            // This drops messages still queued after the release message, such as a start posted
            // right after release.
            mLiveRecordHandler.removeCallbacksAndMessages(null);
            mLiveRecordHandler = null;
        }

        if (mLiveRecordThread != null) {
            mLiveRecordThread.quit();
            mLiveRecordThread = null;
        }

        mState = STATE_IDLE;
    }


    @Override
    public void onAudioEncode(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (mMp4Muxer != null) {
            // Encoded audio goes straight into the muxer; video takes the same path in
            // onVideoEncodeData.
            mMp4Muxer.onAudioData(bb, bi);
        }
    }

    @Override
    public void onAudioFormatChange(MediaFormat format) {
        if (mMp4Muxer != null) {
            mMp4Muxer.onAudioFormat(format);
        }
    }

    @Override
    public void onVideoFormatChange(MediaFormat format) {
        if (mMp4Muxer != null) {
            mMp4Muxer.onVideoFormat(format);
        }
    }

    @Override
    public void onVideoEncodeFinish() {

    }

    @Override
    public void onVideoEncodeData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (mMp4Muxer != null) {
            mMp4Muxer.onVideoData(bb, bi);
        }
    }

    @Override
    public void onUpdate(long milliSecond) {
        if (mOnLiveRecordListener != null) {
            mOnLiveRecordListener.onRecordingUpdate(milliSecond);
        }
    }
}
