/*
 * Plays a local media file on its own HandlerThread. Most public calls post work there, while
 * setDataSource, the setters, requestMoreData and release's flags act on the caller's thread, and
 * awaitReady blocks the caller on mStateLock. setDataSource sets state 1, and prepareInternal (run
 * from preload, start or setSurfaceTexture) opens separate video and audio extractors and the
 * decoders. Video runs by itself: mVideoStep re-posts itself and renders each frame when the clock
 * reaches it. Audio is pulled: each drainAudio decodes or repeats one buffer for the listener. At
 * the end of the stream onEnd loops or completes, and release tears everything down on the thread.
 */
package com.taobao.pelrerix_plugin.stream;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Plays a local video file into the live picture (LocalMediaCompat, MaskEffectCompat): the video is
 * decoded onto the media view's SurfaceTexture in step with the clock, the audio is decoded to PCM
 * one buffer per drainAudio() and handed to the listener, which mixes it into the captured sound.
 * All decoding runs on the manager's own thread. States: 0 idle, 1 file set, 2 preparing, 3 ready,
 * 4 playing, 5 paused, 6 completed, -1 failed.
 */
public class LocalMediaManager2 {

    private static final String TAG = "LocalMediaManager2";

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_COMPLETED = 6;

    /**
     * Polling interval for the video step when no frame is ready, a frame is not yet due, or the
     * surface is missing.
     */
    private static final int FRAME_STEP_MS = 5;

    private final HandlerThread mThread;
    private final Handler mHandler;
    private final Object mStateLock = new Object();
    /**
     * Read from caller threads (getState, awaitReady) and written on the handler thread. Writes go
     * through setState so waiters wake.
     */
    private volatile int mState = STATE_IDLE;
    /**
     * Once set, post() drops new work; prepareInternal also checks it.
     */
    private volatile boolean mReleased;

    private LocalMediaListener mListener;
    private AACEventListener mAACEventListener;
    private String mPath;
    /**
     * Set from any thread, read by onEnd on the handler thread.
     */
    private volatile boolean mLooping;
    private Surface mSurface;

    private MediaExtractor mVideoExtractor;
    private MediaExtractor mAudioExtractor;
    private MediaFormat mVideoFormat;
    private MediaCodec mVideoDecoder;
    private MediaCodec mAudioDecoder;
    private boolean mVideoInputDone;
    private boolean mAudioInputDone;
    private boolean mAudioOutputDone;
    private final MediaCodec.BufferInfo mVideoInfo = new MediaCodec.BufferInfo();
    private final MediaCodec.BufferInfo mAudioInfo = new MediaCodec.BufferInfo();
    /**
     * Index of a decoded video buffer not yet released, -1 for none. mPendingAudio is the same for
     * audio and can outlive one drainAudio when the listener asks for the buffer again.
     */
    private int mHeldVideo = -1;
    private int mPendingAudio = -1;
    /**
     * Set only by requestMoreData during onAudioData and checked right after it returns.
     */
    private boolean mAudioRequested;
    /** Uptime of presentation time 0; playback position while paused. */
    private long mStartTimeMs;
    /**
     * Playback position in ms saved by pause; play() subtracts it to anchor mStartTimeMs.
     */
    private long mPositionMs;

    public LocalMediaManager2() {
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public void setListener(LocalMediaListener listener) {
        mListener = listener;
    }

    public void setAACEventListener(AACEventListener listener) {
        mAACEventListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        // The file is only checked to exist here; opening it waits for prepareInternal, which
        // needs state 1.
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        mPath = path;
        setState(STATE_INITIALIZED);
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public int getState() {
        return mState;
    }

    /** Opens the file ahead of start; the video decoder waits for the surface. */
    public void preload() {
        post(new Runnable() {
            @Override
            public void run() {
                prepareInternal();
            }
        });
    }

    /** The surface the video is drawn on; with a file set and not yet opened, opens it. */
    public void setSurfaceTexture(final SurfaceTexture surfaceTexture) {
        post(new Runnable() {
            @Override
            public void run() {
                // Wraps the texture in a new Surface; a null texture leaves no surface, so video
                // waits.
                mSurface = surfaceTexture == null ? null : new Surface(surfaceTexture);
                if (mState == STATE_INITIALIZED) {
                    prepareInternal();
                } else {
                    // Past state 1, only the video decoder is tried. That does nothing unless
                    // there is a video format, no decoder yet and a surface.
                    configureVideo();
                }
            }
        });
    }

    public void start() {
        post(new Runnable() {
            @Override
            public void run() {
                // prepareInternal returns at once unless the state is 1, so start() after preload
                // just plays. A paused manager (state 5) is not restarted here; resume() does
                // that.
                prepareInternal();
                if (mState == STATE_PREPARED) {
                    play();
                }
            }
        });
    }

    /** Waits up to timeoutMs for the file to be opened, then starts it. */
    public void awaitReady(long timeoutMs) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + timeoutMs;
        synchronized (mStateLock) {
            // The loop re-checks after each wake, since notifyAll fires on every state change.
            // start() is called even on timeout. Because start posts to the same serial thread,
            // its runnable runs only after any prepare already running there has finished.
            while (mState == STATE_INITIALIZED || mState == STATE_PREPARING) {
                long left = end - SystemClock.uptimeMillis();
                if (left <= 0) {
                    break;
                }
                mStateLock.wait(left);
            }
        }
        start();
    }

    public void pause() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_PLAYING) {
                    // Paused at 4000 ms and resumed at uptime 90000 gives mStartTimeMs 86000, so a
                    // frame at 4.5 s is due at 90500. The video step sees the state change and
                    // stops re-posting itself.
                    mPositionMs = SystemClock.uptimeMillis() - mStartTimeMs;
                    setState(STATE_PAUSED);
                }
            }
        });
    }

    public void resume() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_PAUSED) {
                    play();
                }
            }
        });
    }

    /** Called from onAudioData: the buffer was not taken and comes again on the next drainAudio. */
    public void requestMoreData() {
        // Not posted: it must be called from inside onAudioData on the handler thread, before
        // deliverAudio checks the flag.
        mAudioRequested = true;
    }

    /** Decodes the next audio buffer (or repeats the one not taken) and hands it to the listener. */
    public void drainAudio() {
        post(new Runnable() {
            @Override
            public void run() {
                deliverAudio();
            }
        });
    }

    public void release() {
        // Flags are set at once on the caller's thread, so later calls post nothing. The cleanup
        // goes straight to mHandler because post() would now drop it; work already queued still
        // runs first.
        mReleased = true;
        setState(STATE_IDLE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseCodecs();
                mThread.quit();
            }
        });
    }

    /** Writes the file's AAC audio to path as an ADTS stream. */
    public void startAacEncoding(final String path) {
        post(new Runnable() {
            @Override
            public void run() {
                writeAdts(path);
            }
        });
    }

    private void post(Runnable runnable) {
        if (!mReleased) {
            mHandler.post(runnable);
        }
    }

    /**
     * notifyAll wakes awaitReady, which waits on the same lock.
     */
    private void setState(int state) {
        synchronized (mStateLock) {
            mState = state;
            mStateLock.notifyAll();
        }
    }

    /**
     * Each call opens its own extractor with only the first matching track selected, so video and
     * audio read the file independently. With no match the extractor is released and null
     * returned.
     */
    private MediaExtractor openTrack(String mimePrefix) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(mPath);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return extractor;
            }
        }
        extractor.release();
        return null;
    }

    private void prepareInternal() {
        if (mState != STATE_INITIALIZED || mReleased) {
            return;
        }
        setState(STATE_PREPARING);
        try {
            mVideoExtractor = openTrack("video/");
            if (mVideoExtractor != null) {
                // Only one track is selected, so getSampleTrackIndex names it.
                mVideoFormat = mVideoExtractor.getTrackFormat(mVideoExtractor.getSampleTrackIndex());
            }
            mAudioExtractor = openTrack("audio/");
            if (mAudioExtractor != null) {
                MediaFormat format = mAudioExtractor.getTrackFormat(mAudioExtractor.getSampleTrackIndex());
                mAudioDecoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                // No surface, so the audio decoder's output comes back as PCM in buffers.
                mAudioDecoder.configure(format, null, null, 0);
                mAudioDecoder.start();
            }
            // A file with only audio or only video still plays; having neither is an error.
            if (mVideoExtractor == null && mAudioExtractor == null) {
                throw new IOException("no audio or video track in " + mPath);
            }
            if (mVideoFormat != null && mListener != null) {
                mListener.onVideoFormatChanged(mVideoFormat, false);
            }
            // With no surface yet this does nothing, and setSurfaceTexture completes the video
            // decoder later.
            configureVideo();
            setState(STATE_PREPARED);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare " + mPath, e);
            // A failure part-way releases whatever was opened, then reports state -1 and
            // onStopped.
            releaseCodecs();
            setState(STATE_ERROR);
            if (mListener != null) {
                mListener.onStopped();
            }
        }
    }

    private void configureVideo() {
        if (mVideoFormat == null || mVideoDecoder != null || mSurface == null) {
            return;
        }
        try {
            mVideoDecoder = MediaCodec.createDecoderByType(mVideoFormat.getString(MediaFormat.KEY_MIME));
            mVideoDecoder.configure(mVideoFormat, mSurface, null, 0);
            mVideoDecoder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "video decoder", e);
            if (mVideoDecoder != null) {
                mVideoDecoder.release();
            }
            // A failed video decoder also drops the format. The video step then stops re-posting,
            // and the end of the audio decides when playback ends.
            mVideoDecoder = null;
            mVideoFormat = null;
        }
    }

    private void play() {
        // Presentation time 0 maps to this uptime, less any position saved by pause.
        mStartTimeMs = SystemClock.uptimeMillis() - mPositionMs;
        setState(STATE_PLAYING);
        // Removing pending steps first keeps a single step loop running.
        mHandler.removeCallbacks(mVideoStep);
        mHandler.post(mVideoStep);
    }

    /** Queues one input sample; true once the end of the track is queued. */
    private static boolean feed(MediaExtractor extractor, MediaCodec codec) {
        // Timeout 0: when no input buffer is free, nothing is fed this time.
        int index = codec.dequeueInputBuffer(0);
        if (index < 0) {
            return false;
        }
        int size = extractor.readSampleData(codec.getInputBuffer(index), 0);
        if (size < 0) {
            // An empty buffer flagged end of stream; returning true stops further feeding.
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }
        // The extractor's sample time in microseconds becomes the buffer's presentation time.
        codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
        extractor.advance();
        return false;
    }

    private final Runnable mVideoStep = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_PLAYING || mVideoDecoder == null) {
                // Playing with a video track but no decoder means the surface has not arrived, so
                // the step keeps polling. Paused, completed or audio-only playback ends the loop.
                if (mState == STATE_PLAYING && mVideoFormat != null) {
                    // the surface is not there yet
                    mHandler.postDelayed(this, FRAME_STEP_MS);
                }
                return;
            }
            if (mHeldVideo < 0) {
                if (!mVideoInputDone) {
                    mVideoInputDone = feed(mVideoExtractor, mVideoDecoder);
                }
                // Any negative result (no buffer yet, or a format or buffer change) counts as none
                // and is retried in 5 ms.
                mHeldVideo = mVideoDecoder.dequeueOutputBuffer(mVideoInfo, 0);
                if (mHeldVideo < 0) {
                    mHeldVideo = -1;
                    mHandler.postDelayed(this, FRAME_STEP_MS);
                    return;
                }
            }
            // When the file has video, its end of stream is what ends or loops playback.
            if ((mVideoInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mVideoDecoder.releaseOutputBuffer(mHeldVideo, false);
                mHeldVideo = -1;
                onEnd();
                return;
            }
            // A frame at 2,040,000 µs is 2040 ms. With 2030 ms elapsed it is due in 10 ms, and the
            // check comes back in min(10, 5) = 5 ms. A late frame (due at or below 0) is rendered
            // at once, not dropped.
            long dueMs = mVideoInfo.presentationTimeUs / 1000 - (SystemClock.uptimeMillis() - mStartTimeMs);
            if (dueMs > 0) {
                mHandler.postDelayed(this, Math.min(dueMs, FRAME_STEP_MS));
                return;
            }
            // true renders the buffer onto the surface; the step is re-posted at once for the next
            // frame.
            mVideoDecoder.releaseOutputBuffer(mHeldVideo, true);
            mHeldVideo = -1;
            mHandler.post(this);
        }
    };

    private void deliverAudio() {
        // After the audio end of stream nothing is delivered until a loop resets mAudioOutputDone.
        if (mState != STATE_PLAYING || mAudioDecoder == null || mAudioOutputDone) {
            return;
        }
        // Up to 10 rounds, each feeding one sample and waiting up to 1000 µs for output, ending
        // early once a buffer is held. A format change uses a round. If no buffer arrives in 10
        // rounds, nothing is delivered this call.
        for (int tries = 0; tries < 10 && mPendingAudio < 0; tries++) {
            if (!mAudioInputDone) {
                mAudioInputDone = feed(mAudioExtractor, mAudioDecoder);
            }
            int index = mAudioDecoder.dequeueOutputBuffer(mAudioInfo, 1000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mListener != null) {
                    mListener.onAudioFormatChanged(mAudioDecoder.getOutputFormat());
                }
            } else if (index >= 0) {
                mPendingAudio = index;
            }
        }
        if (mPendingAudio < 0) {
            return;
        }
        if ((mAudioInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            mAudioDecoder.releaseOutputBuffer(mPendingAudio, false);
            mPendingAudio = -1;
            mAudioOutputDone = true;
            // The audio's end ends playback only when there is no video.
            if (mVideoFormat == null) {
                onEnd();
            }
            return;
        }
        ByteBuffer data = mAudioDecoder.getOutputBuffer(mPendingAudio);
        // The limit is set before the position so the position never passes the old limit.
        data.limit(mAudioInfo.offset + mAudioInfo.size);
        data.position(mAudioInfo.offset);
        // Cleared before the callback, so only a requestMoreData made during this call keeps the
        // buffer.
        mAudioRequested = false;
        if (mListener != null) {
            mListener.onAudioData(data, mAudioInfo);
        }
        // A kept buffer is offered again on the next call. The decode loop is skipped because
        // mPendingAudio is at least 0, and mAudioInfo still holds the buffer's offset and size.
        if (!mAudioRequested) {
            mAudioDecoder.releaseOutputBuffer(mPendingAudio, false);
            mPendingAudio = -1;
        }
    }

    private void onEnd() {
        if (!mLooping) {
            // Any state other than playing makes the video step stop re-posting.
            setState(STATE_COMPLETED);
            if (mListener != null) {
                mListener.onCompleted();
            }
            return;
        }
        if (mVideoDecoder != null) {
            mVideoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            // Seeking to the start and flushing drop every buffer in the decoders, so the held
            // indexes below are reset to -1.
            mVideoDecoder.flush();
        }
        if (mAudioDecoder != null) {
            mAudioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            mAudioDecoder.flush();
        }
        mVideoInputDone = mAudioInputDone = mAudioOutputDone = false;
        mHeldVideo = mPendingAudio = -1;
        // Position 0 makes play() anchor the clock so the restarted timestamps line up.
        mPositionMs = 0;
        if (mListener != null) {
            mListener.onPlaybackReset(true);
            if (mVideoFormat != null) {
                mListener.onVideoFormatChanged(mVideoFormat, true);
            }
        }
        play();
    }

    private void releaseCodecs() {
        // The step loop is stopped first so it cannot touch a decoder being released.
        mHandler.removeCallbacks(mVideoStep);
        for (MediaCodec codec : new MediaCodec[]{mVideoDecoder, mAudioDecoder}) {
            if (codec != null) {
                try {
                    // stop() can throw in some codec states; the exception is ignored so release()
                    // still runs.
                    codec.stop();
                } catch (RuntimeException ignored) {
                }
                codec.release();
            }
        }
        for (MediaExtractor extractor : new MediaExtractor[]{mVideoExtractor, mAudioExtractor}) {
            if (extractor != null) {
                extractor.release();
            }
        }
        if (mSurface != null) {
            mSurface.release();
        }
        // Cleared so a later prepare or configureVideo starts from nothing.
        mVideoDecoder = mAudioDecoder = null;
        mVideoExtractor = mAudioExtractor = null;
        mSurface = null;
        mHeldVideo = mPendingAudio = -1;
    }

    private void writeAdts(String path) {
        MediaExtractor extractor = null;
        try {
            // Uses its own extractor, not the playback one. It runs on the handler thread, so
            // video steps and audio deliveries wait until the whole file is written.
            extractor = mPath == null ? null : openTrack("audio/");
            MediaFormat format = extractor == null ? null : extractor.getTrackFormat(extractor.getSampleTrackIndex());
            if (format == null || !MediaFormat.MIMETYPE_AUDIO_AAC.equals(format.getString(MediaFormat.KEY_MIME))
                    || !format.containsKey("csd-0")) {
                fail(path, "no AAC audio track");
                return;
            }
            // AudioSpecificConfig: 5 bits object type, 4 bits rate index, 4 bits channels
            ByteBuffer csd = format.getByteBuffer("csd-0");
            // For csd bytes 0x12 0x10, config is 4624, objectType is 4624 >> 11 = 2, rateIndex is
            // 36 & 15 = 4, and channels is 578 & 15 = 2.
            int config = ((csd.get(0) & 0xff) << 8) | (csd.get(1) & 0xff);
            int objectType = config >> 11;
            int rateIndex = (config >> 7) & 0xf;
            int channels = (config >> 3) & 0xf;
            // Samples are read into a 64 KiB buffer; frame has room for one such sample plus the
            // 7-byte header.
            ByteBuffer sample = ByteBuffer.allocate(64 * 1024);
            byte[] frame = new byte[sample.capacity() + 7];
            try (OutputStream out = new FileOutputStream(path)) {
                int size;
                while ((size = extractor.readSampleData(sample, 0)) >= 0) {
                    // The ADTS frame length counts the 7 header bytes. A 300-byte sample gives
                    // 307, written over bytes 3 to 5 as 307 >> 11 = 0, (307 >> 3) & 0xff = 38, and
                    // ((307 & 7) << 5) | 0x1f = 0x7f.
                    int length = size + 7;
                    frame[0] = (byte) 0xff;
                    frame[1] = (byte) 0xf1;
                    // The object type goes in 2 bits stored as objectType - 1, then the 4-bit rate
                    // index, then the top channel bit.
                    frame[2] = (byte) (((objectType - 1) << 6) | (rateIndex << 2) | (channels >> 2));
                    frame[3] = (byte) (((channels & 3) << 6) | (length >> 11));
                    frame[4] = (byte) ((length >> 3) & 0xff);
                    frame[5] = (byte) (((length & 7) << 5) | 0x1f);
                    frame[6] = (byte) 0xfc;
                    // The copy starts at the sample's first byte, where readSampleData wrote it at
                    // offset 0.
                    sample.position(0);
                    sample.get(frame, 7, size);
                    out.write(frame, 0, length);
                    extractor.advance();
                }
            }
            // Success is reported only after try-with-resources has closed the output.
            if (mAACEventListener != null) {
                mAACEventListener.onAacComplate(path);
            }
        } catch (IOException | RuntimeException e) {
            fail(path, e.toString());
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    private void fail(String path, String reason) {
        // Every failure, a missing AAC track or an exception, reaches the listener as a null path.
        Log.e(TAG, "aac " + path + ": " + reason);
        if (mAACEventListener != null) {
            mAACEventListener.onAacComplate(null);
        }
    }
}
