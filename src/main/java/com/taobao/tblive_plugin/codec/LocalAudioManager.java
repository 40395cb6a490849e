/*
 * Plays a local audio file by driving an AudioDecoder through a chain of states. setDataSource
 * moves it from IDLE to INITIALIZED, prepare to PREPARED and start to PLAYING; stop returns to
 * PREPARED and release to IDLE. Decoded buffers and format changes are forwarded to
 * OnLocalMediaListener. When decoding ends, the listener is told and, if looping is on, the
 * decoder replays. setDataSource, prepare and start throw IllegalStateException when called in the
 * wrong state, while stop and release return quietly.
 */
package com.taobao.tblive_plugin.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.taobao.tblive_plugin.codec.decode.AudioDecoder;
import com.taobao.tblive_plugin.codec.decode.OnAudioDecodeListener;

import java.io.IOException;
import java.nio.ByteBuffer;

public class LocalAudioManager implements OnAudioDecodeListener {

    public static final int STATE_IDLE = 1;
    public static final int STATE_INITIALIZED = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSING = 5;

    private int mState;

    private AudioDecoder mAudioDeocder;
    private String mPath;

    private OnLocalMediaListener mListener;
    private boolean mLooping;

    ///////////////////////////////////////////////////////////////////////////
    // 创建
    ///////////////////////////////////////////////////////////////////////////
    public LocalAudioManager() {
        mAudioDeocder = new AudioDecoder();

        mAudioDeocder.setListener(this);

        mState = STATE_IDLE;
    }

    private OnAACEventListener mAACEventListener;

    public void setAACEventListener(OnAACEventListener listener) {
        mAACEventListener = listener;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 设置
    ///////////////////////////////////////////////////////////////////////////
    public void setDataSource(String path) throws IOException {
        // This is accepted only in IDLE, so after release a new source can be set.
        if (mState != STATE_IDLE) {
            throw new IllegalStateException();
        }
        mPath = path;
        mAudioDeocder.setDataSource(mPath);

        mState = STATE_INITIALIZED;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生命周期
    ///////////////////////////////////////////////////////////////////////////
    public void setListener(OnLocalMediaListener listener) {
        mListener = listener;
    }

    public int getState() {
        return mState;
    }

    public void prepare() throws IOException {
        if (mState != STATE_INITIALIZED) {
            throw new IllegalStateException();
        }


        // A CodecException is printed and swallowed, which leaves the state INITIALIZED: prepare
        // can be retried, and start would throw. An IOException propagates instead.
        try {
            mAudioDeocder.prepare();
        }catch (MediaCodec.CodecException e) {
            e.printStackTrace();
            return;
        }

        MediaFormat audioFormat = mAudioDeocder.getMediaFormat();
        // The format is reported once here if the decoder has one; later changes arrive through
        // onAudioFormatChanged.
        if (mListener != null && audioFormat != null) {
            mListener.onAudioFormatChange(audioFormat);
        }

        mState = STATE_PREPARED;
    }

    public void setLooping(boolean flag) {
        mLooping = flag;
    }

    public void start(long delayDuration) throws InterruptedException {
        if (mState != STATE_PREPARED) {
            throw new IllegalStateException();
        }

        // This blocks the calling thread first; for example, 500 waits half a second, and a
        // negative value makes Thread.sleep throw IllegalArgumentException.
        Thread.sleep(delayDuration);

        mAudioDeocder.start();

        mState = STATE_PLAYING;
    }

    public void audioPause() {
        // Pause and resume talk to the decoder directly and leave mState unchanged.
        mAudioDeocder.pause();
    }

    public void audioResume() {

        // A finished track is not resumed; only the looping path in doubleCheck restarts it.
        if (!mAudioDeocder.isAudioFinished()) {
            mAudioDeocder.resume();
        }
    }

    public void stop() {
        if (mState != STATE_PLAYING && mState != STATE_PAUSING) {
            return;
        }

        // 收尾工作
        mAudioDeocder.stop();

        mState = STATE_PREPARED;
    }

    public void release() {
        if (mState == STATE_IDLE || mState == STATE_INITIALIZED) {
            return;
        }
        // stop moves PLAYING to PREPARED, so a playing decoder is stopped before it is released.
        stop();

        if (mState == STATE_PREPARED) {
            mAudioDeocder.release();
        }

        mState = STATE_IDLE;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 回调
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void onAudioDecodeData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mListener != null) {
            mListener.onAudioDataUpdate(byteBuffer, bufferInfo);
        }
    }

    @Override
    public void onAudioFormatChanged(MediaFormat format) {
        if (mListener != null) {
            mListener.onAudioFormatChange(format);
        }
    }

    @Override
    public void onAudioDecodeFinish(boolean isFileEnd) {

        // 回调音频的结束状态
        if (mListener != null) {
            mListener.onAudioFinish(isFileEnd);
        }

        // The listener hears about every end before the looping check, even when playback then
        // replays.
        doubleCheck();
    }

    /**
     * synchronized makes overlapping calls on this manager run one after another, so each finished
     * check and its replay happen together.
     */
    public synchronized void doubleCheck() {
        if (mAudioDeocder.isAudioFinished()) {
            if (mLooping) {
                mAudioDeocder.replay();
            }
        }
    }
}
