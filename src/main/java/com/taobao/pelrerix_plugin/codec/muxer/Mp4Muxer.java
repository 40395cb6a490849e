/*
 * Interleaves encoded video and audio samples into an MP4 file through Android's MediaMuxer. Both
 * output formats must arrive, through onVideoFormat and onAudioFormat, before start can open the
 * file; until then every sample is copied into pending queues. Once the muxer is running, each
 * video frame first writes every queued audio sample with an earlier timestamp, then writes
 * itself. Audio from onAudioData is always queued, so it reaches the file only behind a later
 * video frame. Each track's timestamps are pushed up to keep them strictly increasing, and the
 * listener gets the running duration after every write.
 */
package com.taobao.pelrerix_plugin.codec.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * MP4合成器.
 */
public class Mp4Muxer {

    private MediaMuxer mMp4Muxer;
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    private String mPath;
    /**
     * Track indices returned by addTrack; they are only valid while muxing is true.
     */
    private int mAudioTrack, mVideoTrack;
    private volatile boolean muxing;
    private long mVideoPts = 0;
    private long mAudioPts = 0;
    /**
     * Timestamp in microseconds of the first sample written; 0 means no sample has been written
     * since start.
     */
    private long mStartPts;

    /**
     * The buffer and info queues are kept in step: entry n of one belongs to entry n of the other,
     * so they are always added and polled together.
     */
    private LinkedList<ByteBuffer> mPendingVideoBuffers = new LinkedList<>();
    private LinkedList<MediaCodec.BufferInfo> mPendingVideoBufferInfos = new LinkedList<>();

    private LinkedList<ByteBuffer> mPendingAudioBuffers = new LinkedList<>();
    private LinkedList<MediaCodec.BufferInfo> mPendingAudioBufferInfos = new LinkedList<>();

    private OnUpdateListener mListener;

    /**
     * 设置输出文件路径.
     *
     * @param path 文件路径
     */
    public void setFilePath(String path) {
        mPath = path;
    }

    /**
     * 设置回调.
     *
     * @param listener listener
     */
    public void setUpdateListener(OnUpdateListener listener) {
        mListener = listener;
    }

    /**
     * 开始.
     */
    public void start() {
        // Timestamps are reset before setup so the duration and the strictly increasing rule
        // restart from zero for the new file.
        mVideoPts = 0;
        mAudioPts = 0;
        mStartPts = 0;
        setupMuxer();
    }

    private synchronized void setupMuxer() {
        // Setup runs from start and from both format setters, so whichever call comes last opens
        // the file; the muxing check stops a second opening.
        if (muxing || mVideoFormat == null || mAudioFormat == null) {
            return;
        }
        try {
            mMp4Muxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        // Tracks must be added before MediaMuxer.start; video is added first, then audio.
        mVideoTrack = mMp4Muxer.addTrack(mVideoFormat);
        mAudioTrack = mMp4Muxer.addTrack(mAudioFormat);
        mMp4Muxer.start();
        muxing = true;
        Log.e(Mp4Muxer.class.getName(), "Muxer start");
        // Video frames that were cached before the muxer existed are written now; queued audio
        // goes out inside those writes through writeBeforeAudio.
        flushVideo();
        Log.e(Mp4Muxer.class.getName(), "Buffer End");
    }

    /**
     * 停止.
     */
    public void stop() {
        mPendingVideoBuffers.clear();
        mPendingVideoBufferInfos.clear();
        mPendingAudioBuffers.clear();
        mPendingAudioBufferInfos.clear();
        releaseMuxer();
    }

    private synchronized void releaseMuxer() {
        if (mMp4Muxer != null) {
            try {
                mMp4Muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMp4Muxer = null;
        }
        // Cleared even when no muxer was open, so a later setupMuxer call can open a new file.
        muxing = false;
        Log.e(Mp4Muxer.class.getName(), "Muxer Release");
    }

    /**
     * 音频格式回调.
     *
     * @param format format
     */
    public void onAudioFormat(MediaFormat format) {
        setAudioFormat(format);
    }

    /**
     * 视频格式回调.
     *
     * @param format format
     */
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
     * 获取持续时间 ms.
     *
     * @return ms.
     */
    public synchronized long getDuration() {
        // Uses the later of the two tracks' last written timestamps and converts microseconds to
        // milliseconds. Example: start 1000000, video 3500000, audio 3400000 gives (3500000 -
        // 1000000) / 1000 = 2500.
        if (mAudioPts > mVideoPts) {
            return (mAudioPts - mStartPts) / 1000;
        }
        return (mVideoPts - mStartPts) / 1000;
    }

    /**
     * 当接受到视频时候.
     *
     * @param buffer     buffer
     * @param bufferInfo buff info
     */
    public void onVideoData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // Empty buffers and codec config buffers are dropped; neither is written as a sample.
        if (bufferInfo.size == 0) {
            return;
        }
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        muxVideo(buffer, bufferInfo);
    }

    /**
     * 当音频回调时候.
     *
     * @param buffer     buffer
     * @param bufferInfo buff info
     */
    public void onAudioData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (bufferInfo.size == 0) {
            return;
        }
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        cacheBuffer(buffer, bufferInfo, true);
    }

    private synchronized void flushVideo() {
        MediaCodec.BufferInfo bufferInfo;
        // Runs while muxing is true, so muxVideo writes each frame instead of queuing it again.
        while ((bufferInfo = mPendingVideoBufferInfos.poll()) != null) {
            muxVideo(mPendingVideoBuffers.poll(), bufferInfo);
        }
    }

    /**
     * 合成视频帧.
     *
     * @param buffer     buffer
     * @param bufferInfo buff info
     */
    private synchronized void muxVideo(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (!muxing) {
            cacheBuffer(buffer, bufferInfo, false);
            return;
        }
        // Compares queued audio against the frame's own timestamp, before that timestamp is
        // changed below.
        writeBeforeAudio(bufferInfo);
        // 保证时间戳严格递增
        mVideoPts = bufferInfo.presentationTimeUs > mVideoPts + 9643 ? bufferInfo.presentationTimeUs : mVideoPts + 9643;
        if (mStartPts == 0) {
            mStartPts = mVideoPts;
        }
        bufferInfo.presentationTimeUs = mVideoPts;
        mMp4Muxer.writeSampleData(mVideoTrack, buffer, bufferInfo);

        if (mListener != null) {
            mListener.onUpdate(getDuration());
        }
    }

    /**
     * 早于视频的音频先写入.
     *
     * @param videoBufferInfo 视频信息
     */
    private synchronized void writeBeforeAudio(MediaCodec.BufferInfo videoBufferInfo) {
        MediaCodec.BufferInfo peek;
        // Drains audio in queue order and stops at the first sample whose timestamp is equal to or
        // later than the video frame's.
        while ((peek = mPendingAudioBufferInfos.peek()) != null && peek.presentationTimeUs < videoBufferInfo.presentationTimeUs) {
            muxAudio(mPendingAudioBuffers.poll(), mPendingAudioBufferInfos.poll());
        }
    }

    /**
     * 合成音频帧.
     *
     * @param buffer     buffer
     * @param bufferInfo buff info
     */
    private synchronized void muxAudio(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (!muxing) {
            cacheBuffer(buffer, bufferInfo, true);
            return;
        }
        // Same strictly increasing rule as video, with its own 9643 µs step, applied to the audio
        // track's last timestamp.
        mAudioPts = bufferInfo.presentationTimeUs > mAudioPts + 9643 ? bufferInfo.presentationTimeUs : mAudioPts + 9643;
        if (mStartPts == 0) {
            mStartPts = mAudioPts;
        }
        bufferInfo.presentationTimeUs = mAudioPts;
        mMp4Muxer.writeSampleData(mAudioTrack, buffer, bufferInfo);
        if (mListener != null) {
            mListener.onUpdate(getDuration());
        }
    }

    private synchronized void cacheBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, boolean isAudio) {
        // Copies only the bytes from offset to offset plus size into a new heap buffer, so the
        // queued sample does not depend on the caller's buffer. This moves the source buffer's
        // position and limit.
        ByteBuffer tmp = ByteBuffer.allocate(bufferInfo.size);
        ((Buffer) buffer).position(bufferInfo.offset);
        ((Buffer) buffer).limit(bufferInfo.offset + bufferInfo.size);
        tmp.put(buffer);
        ((Buffer) tmp).flip();
        MediaCodec.BufferInfo infoTmp = new MediaCodec.BufferInfo();
        // The copy starts at 0, so the new info's offset is 0 while size, timestamp and flags are
        // kept.
        infoTmp.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
        if (isAudio) {
            mPendingAudioBufferInfos.add(infoTmp);
            mPendingAudioBuffers.add(tmp);
        } else {
            mPendingVideoBufferInfos.add(infoTmp);
            mPendingVideoBuffers.add(tmp);
        }
    }

    public interface OnUpdateListener {

        /**
         * Receives getDuration in milliseconds after each sample is written.
         */
        void onUpdate(long timeMs);
    }
}
