/*
 * Interleaves encoded video and audio samples into one MPEG-4 file through Android's MediaMuxer.
 * The muxer is built only once both track formats have arrived, through the format callbacks or
 * start(); until then, video samples are copied into pending queues. Audio samples are always
 * queued and written just before the next video sample with a later timestamp, so video arrival
 * drives the output order. Shared state is guarded by this object's monitor.
 */
package com.taobao.living.internal.codec.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class Mp4Muxer implements IMuxerProcessor {

    private String mPath;

    private MediaMuxer mMp4Muxer;
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;

    private int mVideoTrack;
    private int mAudioTrack;

    /**
     * Timestamps in microseconds of the last written video and audio samples; each new sample is
     * pushed at least 9643 past its own track's value.
     */
    private long mVideoPts = 0L;
    private long mAudioPts = 0L;

    /**
     * Timestamp of the first written sample; zero means not yet set.
     */
    private long mStartPts;

    /**
     * True between a successful setupMuxer and releaseMuxer; while false, incoming samples are
     * queued instead of written.
     */
    private volatile boolean muxing;

    private OnUpdateListener mListener;

    /**
     * Buffer and info queues are filled and drained in pairs, so matching positions in each list
     * describe one sample.
     */
    private LinkedList<ByteBuffer> mPendingVideoBuffers;
    private LinkedList<MediaCodec.BufferInfo> mPendingVideoBufferInfos;

    private LinkedList<ByteBuffer> mPendingAudioBuffers;
    private LinkedList<MediaCodec.BufferInfo> mPendingAudioBufferInfos;

    public Mp4Muxer() {
        mPendingVideoBuffers = new LinkedList<ByteBuffer>();
        mPendingVideoBufferInfos = new LinkedList<MediaCodec.BufferInfo>();
        mPendingAudioBuffers = new LinkedList<ByteBuffer>();
        mPendingAudioBufferInfos = new LinkedList<MediaCodec.BufferInfo>();
    }

    public void setFilePath(String path) {
        mPath = path;
    }

    public void setUpdateListener(OnUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Resets timestamps and tries to build the muxer; if a format is still missing, the later
     * format callback builds it instead.
     */
    public void start() {
        mVideoPts = 0L;
        mAudioPts = 0L;
        mStartPts = 0L;
        setupMuxer();
    }

    /**
     * Returns quietly when already muxing, when either format is missing, or when the file cannot
     * be opened, leaving muxing false so samples keep being queued.
     */
    private synchronized void setupMuxer() {

        // 已经构建muxer
        if (muxing) {
            return;
        }

        if (mVideoFormat == null) {
            return;
        }

        if (mAudioFormat == null) {
            return;
        }

        try {
            mMp4Muxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }

        // Both tracks must be added before MediaMuxer.start; the returned indices route later
        // writeSampleData calls.
        mVideoTrack = mMp4Muxer.addTrack(mVideoFormat);
        mAudioTrack = mMp4Muxer.addTrack(mAudioFormat);

        mMp4Muxer.start();

        muxing = true;

        Log.e(Mp4Muxer.class.getName(), "Muxer start");

        // 先把缓存的视频数据写入
        flushVideo();

        Log.e(Mp4Muxer.class.getName(), "Buffer End");
    }

    /**
     * Drops all queued samples before releasing, so nothing cached earlier reaches a later
     * session.
     */
    public void stop() {
        mPendingVideoBuffers.clear();
        mPendingVideoBufferInfos.clear();
        mPendingAudioBuffers.clear();
        mPendingAudioBufferInfos.clear();
        releaseMuxer();
    }

    /**
     * Release errors are only printed; the field is cleared and muxing reset regardless, so stop
     * can be called repeatedly.
     */
    private synchronized void releaseMuxer() {
        if (mMp4Muxer != null) {
            try {
                mMp4Muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMp4Muxer = null;
        }
        muxing = false;
        Log.e(Mp4Muxer.class.getName(), "Muxer Release");
    }

    public void onAudioFormat(MediaFormat format) {
        setAudioFormat(format);
    }

    public void onVideoFormat(MediaFormat format) {
        setVideoFormat(format);
    }

    private synchronized void setVideoFormat(MediaFormat format) {
        Log.e(Mp4Muxer.class.getName(), "Video Format Ready");
        mVideoFormat = format;
        setupMuxer();
    }

    private synchronized void setAudioFormat(MediaFormat format) {
        Log.e(Mp4Muxer.class.getName(), "Audio Format Ready");
        mAudioFormat = format;
        setupMuxer();
    }

    /**
     * Spread between the latest and first written timestamps, turned from microseconds to
     * milliseconds: start 109643 and latest 1109643 give 1000.
     */
    public synchronized long getDuration() {

        long maxPts = Math.max(mAudioPts, mVideoPts);

        return (maxPts - mStartPts) / 1000;
    }

    /**
     * Empty buffers and codec-config buffers are skipped and never reach the muxer.
     */
    public void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (bi.size == 0) {
            return;
        }

        if ((bi.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }

        muxVideo(bb, bi);
    }

    /**
     * Audio is never written directly: after the same filtering it is queued, and only
     * writeBeforeAudio writes it when video arrives.
     */
    public void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (bi.size == 0) {
            return;
        }

        if ((bi.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }

        // 音频先缓存，随视频按时间戳写入
        cacheBuffer(bb, bi, true);
    }

    /**
     * Runs once the muxer starts; queued video samples are written in arrival order, each pulling
     * in earlier queued audio.
     */
    private synchronized void flushVideo() {
        MediaCodec.BufferInfo info;

        while ((info = mPendingVideoBufferInfos.poll()) != null) {
            ByteBuffer buffer = mPendingVideoBuffers.poll();
            muxVideo(buffer, info);
        }
    }

    /**
     * Queues the sample while the muxer is not running; otherwise writes all earlier queued audio
     * first, then the frame with a corrected timestamp.
     */
    private synchronized void muxVideo(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (!muxing) {
            cacheBuffer(bb, bi, false);
            return;
        }

        // 先写入时间戳更早的缓存音频
        writeBeforeAudio(bi);

        long pts = bi.presentationTimeUs;

        // Keeps video timestamps strictly rising: after 100000, an input of 105000 becomes 109643,
        // while 200000 stays as it is.
        if (pts <= mVideoPts + 9643) {
            pts = mVideoPts + 9643;
        }

        mVideoPts = pts;

        // The first sample written on either track fixes the start used by getDuration.
        if (mStartPts == 0) {
            mStartPts = mVideoPts;
        }

        // The caller's BufferInfo is rewritten in place with the corrected timestamp.
        bi.presentationTimeUs = mVideoPts;

        mMp4Muxer.writeSampleData(mVideoTrack, bb, bi);

        if (mListener != null) {
            mListener.onUpdate(getDuration());
        }
    }

    /**
     * Compares against the incoming frame's original timestamp, before muxVideo adjusts it; audio
     * stamped equal or later stays queued for a later frame.
     */
    private synchronized void writeBeforeAudio(MediaCodec.BufferInfo bi) {
        MediaCodec.BufferInfo info;

        // 循环的写，直到把早于新进来的video的audio都写进去
        while ((info = mPendingAudioBufferInfos.peek()) != null) {
            if (info.presentationTimeUs < bi.presentationTimeUs) {
                ByteBuffer buffer = mPendingAudioBuffers.poll();
                MediaCodec.BufferInfo bufferInfo = mPendingAudioBufferInfos.poll();
                muxAudio(buffer, bufferInfo);
            } else {
                // 中断循环
                break;
            }
        }

    }

    /**
     * Same timestamp clamp as muxVideo but against mAudioPts; when the muxer is not running, the
     * sample is appended to the end of the audio queue.
     */
    private synchronized void muxAudio(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (!muxing) {
            cacheBuffer(bb, bi, true);
            return;
        }

        long pts = bi.presentationTimeUs;

        if (pts <= mAudioPts + 9643) {
            pts = mAudioPts + 9643;
        }

        mAudioPts = pts;

        if (mStartPts == 0) {
            mStartPts = mAudioPts;
        }

        bi.presentationTimeUs = mAudioPts;

        mMp4Muxer.writeSampleData(mAudioTrack, bb, bi);

        if (mListener != null) {
            mListener.onUpdate(getDuration());
        }
    }

    /**
     * Copies the bytes from offset to offset+size into a new heap buffer flipped to read from 0;
     * the source buffer's position and limit are left moved.
     */
    private synchronized void cacheBuffer(ByteBuffer bb, MediaCodec.BufferInfo bi, boolean isAudio) {
        ByteBuffer cache = ByteBuffer.allocate(bi.size);
        bb.position(bi.offset);
        bb.limit(bi.offset + bi.size);
        cache.put(bb);
        cache.flip();

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Offset becomes 0 because the copy starts at the sample's first byte; the original
        // timestamp and flags are kept.
        bufferInfo.set(0, bi.size, bi.presentationTimeUs, bi.flags);

        if (isAudio) {
            mPendingAudioBufferInfos.add(bufferInfo);
            mPendingAudioBuffers.add(cache);
        } else {
            mPendingVideoBufferInfos.add(bufferInfo);
            mPendingVideoBuffers.add(cache);
        }
    }

    /**
     * Receives the elapsed duration in milliseconds after every written sample, called while this
     * object's lock is held.
     */
    public interface OnUpdateListener {
        void onUpdate(long duration);
    }
}
