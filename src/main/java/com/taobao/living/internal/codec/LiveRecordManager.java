/*
 * Records encoded audio and video into an MP4 file, driving an audio encoder, a video encoder and
 * a muxer through a small state machine. Public start, stop, resume and release post numbered
 * messages, and handleMessage runs the matching step on a dedicated handler thread, where each
 * step checks mState and returns silently when the transition is not allowed. Encoder callbacks
 * pass formats and encoded buffers to Mp4Muxer, and muxer progress goes to OnLiveRecordListener.
 * That listener also receives the encoder's input surface on start and a teardown notice on stop.
 * Callers must construct the object, call setOutputSource, and then call start.
 */
package com.taobao.living.internal.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.taobao.living.internal.codec.ecode.AudioConfiguration;
import com.taobao.living.internal.codec.ecode.AudioEncoder;
import com.taobao.living.internal.codec.ecode.OnAudioEncodeListener;
import com.taobao.living.internal.codec.ecode.OnVideoEncodeListener;
import com.taobao.living.internal.codec.ecode.VideoConfiguration;
import com.taobao.living.internal.codec.ecode.VideoEncoder;
import com.taobao.living.internal.codec.muxer.Mp4Muxer;
import com.taobao.living.internal.codec.util.MediaUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

public class LiveRecordManager implements OnVideoEncodeListener, OnAudioEncodeListener, Mp4Muxer.OnUpdateListener, Handler.Callback {
    /**
     * IDLE is reached only through release, and the constructor leaves the manager INITIALIZED.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_INITIALIZED = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_START = 4;
    public static final int STATE_PAUSE = 5;
    private String mPath;
    private AudioConfiguration mAudioConfiguration;
    private VideoConfiguration mVideoConfiguration;
    private AudioEncoder mAudioEncoder;
    private VideoEncoder mVideoEncoder;
    /**
     * Written by the message steps on the handler thread, except in the constructor and
     * setOutputSource, which run on the caller's thread.
     */
    private int mState;
    private OnLiveRecordListener mOnLiveRecordListener;
    private Mp4Muxer mMp4Muxer;
    private HandlerThread mLiveRecordThread;
    private Handler mLiveRecordHandler;

    /**
     * Wires both encoders' callbacks and the muxer's progress callback to this object. It then
     * starts a thread named "StreamThread" to run commands.
     */
    public LiveRecordManager() throws IOException {
        mAudioConfiguration = AudioConfiguration.createDefault();
        mVideoConfiguration = VideoConfiguration.createDefault();


        mAudioEncoder = new AudioEncoder(mAudioConfiguration);
        mVideoEncoder = new VideoEncoder(mVideoConfiguration);
        mAudioEncoder.setOnAudioEncodeListener(this);
        mVideoEncoder.setOnVideoEncodeListener(this);

        mMp4Muxer = new Mp4Muxer();
        mMp4Muxer.setUpdateListener(this);

        mLiveRecordHandler = new Handler(Looper.getMainLooper(), this);
        mLiveRecordThread = new HandlerThread("StreamThread");
        mLiveRecordThread.start();
        // Commands run one at a time on this thread's looper, in the order they were posted.
        mLiveRecordHandler = new Handler(mLiveRecordThread.getLooper(), this);

        mState = STATE_INITIALIZED;
    }

    /**
     * Allowed only in INITIALIZED, so a second call throws IllegalStateException because the state
     * is then PREPARED.
     */
    public void setOutputSource(String videoPath) throws IOException {
        if (mState != STATE_INITIALIZED) {
            throw new IllegalStateException();
        }

        mPath = videoPath;
        mMp4Muxer.setFilePath(videoPath);

        mState = STATE_PREPARED;
    }

    public void setOnLiveRecordListener(OnLiveRecordListener onLiveRecordListener) {
        mOnLiveRecordListener = onLiveRecordListener;
    }

    public void offerPcmData(ByteBuffer byteBuffer) {
        if (mAudioEncoder != null) {
            // The timestamp is in microseconds, as MediaCodec expects. For example, a nanoTime of
            // 5,000,000,000 gives 5,000,000.
            mAudioEncoder.offerEncoder(byteBuffer, System.nanoTime() / 1000);
        }
    }

    /**
     * Returns at once, and the encoders and muxer start later on the handler thread.
     */
    public void start() {
        if (mLiveRecordHandler != null) {
            Message msg = mLiveRecordHandler.obtainMessage(1);
            msg.sendToTarget();
        }
    }

    public void stop() {
        if (mLiveRecordHandler != null) {
            Message msg = mLiveRecordHandler.obtainMessage(2);
            msg.sendToTarget();
        }
    }

    public void resume() {
        if (mLiveRecordHandler != null) {
            Message msg = mLiveRecordHandler.obtainMessage(4);
            msg.sendToTarget();
        }
    }

    public void release() {
        if (mLiveRecordHandler != null) {
            Message msg = mLiveRecordHandler.obtainMessage(5);
            msg.sendToTarget();
        }
    }

    public boolean isRecording() {
        return mState == STATE_START;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 1 to 5 mean start, stop, pause, resume and release. Any exception is reported with
        // that code, so a muxer failure during start calls onError(1).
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
        // Returning false lets the Handler's own handleMessage run as well, and that method is
        // empty for a plain Handler.
        return false;
    }

    private void startAsync() throws Exception {
        if (mState != STATE_PREPARED) {
            return;
        }
        // The muxer starts before the encoders, so it is running when they begin delivering
        // formats and data.
        mMp4Muxer.start();

        mAudioEncoder.start();
        mVideoEncoder.start();

        // The encode surface is handed out only if a listener is set at this moment.
        if (mOnLiveRecordListener != null) {
            int width = MediaUtil.getVideoSize(mVideoConfiguration.width);
            int height = MediaUtil.getVideoSize(mVideoConfiguration.height);
            mOnLiveRecordListener.onLiveRecordSurfaceCreated(mVideoEncoder.getEncodeSurface(), width, height);
        }

        // Set last, so an exception above leaves the state PREPARED and a later start can try
        // again.
        mState = STATE_START;
    }


    /**
     * Allowed only from START, and it pauses both encoders.
     */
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

    /**
     * Allowed from START or PAUSE, and it returns to PREPARED so start can run again.
     */
    private void stopAsync() throws Exception {
        if (mState != STATE_START && mState != STATE_PAUSE) {
            return;
        }

        // The listener is told first, so it can stop rendering into the encode surface before the
        // video encoder stops.
        if (mOnLiveRecordListener != null) {
            mOnLiveRecordListener.onLiveRecordSurfaceDestroyed();
        }
        mAudioEncoder.stop();
        mVideoEncoder.stop();

        // The muxer stops after both encoders have stopped.
        mMp4Muxer.stop();


        mState = STATE_PREPARED;
    }



    /**
     * Stops a recording in progress, then clears pending messages and quits the thread. Once
     * the handler is null, every public command is a no-op.
     */
    private void releaseAsync() throws Exception {
        // If stopAsync throws, the cleanup below is skipped and the handler and thread stay live.
        stopAsync();
        if (mLiveRecordHandler != null) {
            // Drops any commands posted after release, such as a start sent right afterwards.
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
    public void onAudioEncode(ByteBuffer directBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mMp4Muxer != null) {
            // Encoded buffers go straight to the muxer together with their MediaCodec timing info.
            mMp4Muxer.onAudioData(directBuffer, bufferInfo);
        }
    }

    @Override
    public void onAudioFormatChange(MediaFormat format) {
        if (mMp4Muxer != null) {
            mMp4Muxer.onAudioFormat(format);
        }
    }

    @Override
    public void onVideoFormatChange(MediaFormat mediaFormat) {
        if (mMp4Muxer != null) {
            mMp4Muxer.onVideoFormat(mediaFormat);
        }
    }

    @Override
    public void onVideoEncodeData(ByteBuffer directBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mMp4Muxer != null) {
            mMp4Muxer.onVideoData(directBuffer, bufferInfo);
        }
    }

    @Override
    public void onVideoEncodeFinish() {

    }

    /**
     * Relays the muxer's recorded duration to the listener, if one is set.
     */
    @Override
    public void onUpdate(long duration) {
        if (mOnLiveRecordListener != null) {
            mOnLiveRecordListener.onRecordingUpdate(duration);
        }
    }
}
