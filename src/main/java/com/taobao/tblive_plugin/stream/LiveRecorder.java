/*
 * Records a live stream by feeding audio buffers and a video input surface into two encoders whose
 * output samples and formats go to a SampleMuxer writing to the URL given in startStream. Control
 * calls become messages 1 to 5 on a background HandlerThread, where handleMessage runs start,
 * stop, pause, resume and release in posting order. State moves to INITIALIZED after prepare,
 * PREPARED after startStream, START and PAUSE while encoding, back to PREPARED on stop and to IDLE
 * on release. A caller constructs, sets the listener, calls startStream, then
 * requestStartEncoding, and draws video into the surface given to onSurfaceAvailable.
 */
package com.taobao.tblive_plugin.stream;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.taobao.tblive_plugin.encode.AudioEncodeListener;
import com.taobao.tblive_plugin.encode.AudioEncoder;
import com.taobao.tblive_plugin.encode.AudioRecordConfig;
import com.taobao.tblive_plugin.encode.VideoEncodeListener;
import com.taobao.tblive_plugin.encode.VideoEncoder2;
import com.taobao.tblive_plugin.encode.VideoRecordConfig;
import com.taobao.tblive_plugin.muxer.SampleMuxer;
import com.taobao.tblive_plugin.stream.util.SizeUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class LiveRecorder implements Handler.Callback, AudioEncodeListener,
        VideoEncodeListener, SampleMuxer.ProgressListener {

    /**
     * state is 0 until prepare sets INITIALIZED, and IDLE is only reached through release.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_INITIALIZED = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_START = 4;
    public static final int STATE_PAUSE = 5;

    /******************************CODEC FIELDS******************************/
    private AudioEncoder audioEncoder;
    private VideoEncoder2 videoEncoder;

    private Handler handler;
    private SampleMuxer streamer;
    private String url;
    private HandlerThread encodeThread;

    private AudioRecordConfig audioConfig;
    private VideoRecordConfig videoConfig;

    private LiveRecordListener recordListener;

    /**
     * Written on the encode thread and read by isStreaming from the caller's thread, hence
     * volatile.
     */
    private volatile int state;

    /******************************Muxer Codec logic******************************/

    public LiveRecorder() throws IOException {
        this.audioConfig = AudioRecordConfig.createDefault();
        this.videoConfig = VideoRecordConfig.createDefault();
        prepare();
    }

    public LiveRecorder(AudioRecordConfig audioConfig, VideoRecordConfig videoConfig) throws IOException {
        this.audioConfig = audioConfig;
        this.videoConfig = videoConfig;
        prepare();
    }

    /**
     * Called by both constructors, so a new recorder is already INITIALIZED.
     */
    public void prepare() throws IOException {
        audioEncoder = new AudioEncoder(audioConfig);
        videoEncoder = new VideoEncoder2(videoConfig);

        audioEncoder.setOnAudioEncodeListener(this);
        videoEncoder.setOnVideoEncodeListener(this);

        streamer = new SampleMuxer();
        streamer.setUpdateListener(this);

        handler = new Handler(Looper.getMainLooper(), this);

        encodeThread = new HandlerThread("StreamThread");
        encodeThread.start();
        // This handler, on the encode thread's looper, is the one kept, so every request runs off
        // the calling thread.
        handler = new Handler(encodeThread.getLooper(), this);

        state = STATE_INITIALIZED;
    }

    /**
     * Works only once per recorder: after a stop the state is PREPARED, not INITIALIZED, so
     * calling this again throws instead of changing the output path.
     */
    public void startStream(String url) throws IOException {
        if (state != STATE_INITIALIZED) {
            throw new IllegalStateException();
        }
        this.url = url;
        streamer.setOutputPath(url);
        state = STATE_PREPARED;
    }

    public void setOnLiveRecordListener(LiveRecordListener listener) {
        this.recordListener = listener;
    }

    public void feedAudio(ByteBuffer buffer) {
        if (audioEncoder != null) {
            // Timestamps are microseconds from System.nanoTime, e.g. 2,500,000,000 ns becomes
            // 2,500,000 µs.
            audioEncoder.encodeFrame(buffer, System.nanoTime() / 1000);
        }
    }

    public void requestStartEncoding() {
        // Each request only posts a message and returns; the state check and work happen later on
        // the encode thread, and nothing is posted once release has cleared the handler.
        if (handler != null) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    public void requestStop() {
        if (handler != null) {
            handler.obtainMessage(2).sendToTarget();
        }
    }

    public void requestPause() {
        if (handler != null) {
            handler.obtainMessage(3).sendToTarget();
        }
    }

    public void requestResume() {
        if (handler != null) {
            handler.obtainMessage(4).sendToTarget();
        }
    }

    public void requestRelease() {
        if (handler != null) {
            handler.obtainMessage(5).sendToTarget();
        }
    }

    public boolean isStreaming() {
        return state == STATE_START;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    startEncoding();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (recordListener != null) {

                    }
                }
                break;
            case 2:
                try {
                    stopEncoding();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (recordListener != null) {

                    }
                }
                break;
            case 3:
                try {
                    pauseEncoding();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (recordListener != null) {

                    }
                }
                break;
            case 4:
                try {
                    resumeEncoding();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (recordListener != null) {

                    }
                }
                break;
            case 5:
                try {
                    releaseThread();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (recordListener != null) {

                    }
                }
                break;
        }
        return false;
    }

    private void startEncoding() throws Exception {
        // A start request before startStream, or while already running, is ignored.
        if (state != STATE_PREPARED) {
            return;
        }
        // Muxer timestamps are reset before the encoders start, so no sample from this run reaches
        // the muxer before the reset.
        streamer.resetTimestamps();
        audioEncoder.start();
        videoEncoder.start();

        if (recordListener != null) {
            // The size reported with the surface goes through SizeUtils.adjustSize, so it may
            // differ from the configured width and height.
            int width = SizeUtils.adjustSize(videoConfig.width);
            int height = SizeUtils.adjustSize(videoConfig.height);
            recordListener.onSurfaceAvailable(videoEncoder.getInputSurface(), width, height);
        }

        // Set only after both encoders started and the listener got the surface; a failure above
        // leaves state PREPARED.
        state = STATE_START;
    }

    private void pauseEncoding() throws Exception {
        if (state != STATE_START) {
            return;
        }

        // Pause only changes state; encoders keep running but samples are dropped before the muxer.
        state = STATE_PAUSE;
    }

    private void resumeEncoding() throws Exception {
        if (state != STATE_PAUSE) {
            return;
        }

        // Samples reach the muxer again from the next encoder callback.
        state = STATE_START;
    }

    private void stopEncoding() throws Exception {
        // Stop is accepted from both START and PAUSE and returns to PREPARED, so
        // requestStartEncoding can run again.
        if (state != STATE_START && state != STATE_PAUSE) {
            return;
        }

        // Both encoders release their codecs here, so a later restart from PREPARED finds them
        // released.
        audioEncoder.release();
        videoEncoder.stop();
        streamer.reset();

        state = STATE_PREPARED;
    }

    private void releaseThread() throws Exception {
        // Stops any running encoding first, so a release from START or PAUSE also resets the
        // muxer.
        stopEncoding();

        if (handler != null) {
            // Drops requests still queued behind this one, so a start or stop posted before
            // release never runs.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (encodeThread != null) {
            // quit lets the thread end once this message returns; later requests are ignored
            // because handler is now null.
            encodeThread.quit();
            encodeThread = null;
        }

        state = STATE_IDLE;
    }

    @Override
    public void onEncodedData2(ByteBuffer buf, MediaCodec.BufferInfo info) {
        // Audio samples are dropped while paused; the format callbacks below pass through in every
        // state.
        if (streamer != null && state != STATE_PAUSE) {
            streamer.onAudioSample(buf, info);
        }
    }

    @Override
    public void onFormatChanged2(MediaFormat format) {
        if (streamer != null) {
            streamer.onAudioFormat(format);
        }
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        if (streamer != null) {
            streamer.onVideoFormat(format);
        }
    }

    @Override
    public void onEncodedData(ByteBuffer buf, MediaCodec.BufferInfo info) {
        // Video samples follow the same pause rule as audio.
        if (streamer != null && state != STATE_PAUSE) {
            streamer.onVideoSample(buf, info);
        }
    }

    @Override
    public void onProgress(long time) {
        // Forwards the muxer's progress time unchanged to the listener, if one is set.
        if (recordListener != null) {
            recordListener.onRecordingProgress(time);
        }
    }
}
