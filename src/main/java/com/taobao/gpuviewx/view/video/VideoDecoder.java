/*
 * Decodes the first video track of a file into a caller-supplied Surface, one frame at a time and
 * on demand, using MediaExtractor for demuxing and MediaCodec for decoding. start() records the
 * file and start time, then init() opens the track, reads size, frame rate and duration, seeks to
 * the sync sample at or before the start, and either creates the codec or flushes the existing
 * one. decodeFrame(long) turns a millisecond offset into a target frame index. It then loops: it
 * feeds samples up to the target timestamp and drains one output buffer per pass, rendering each
 * buffer and counting it, until the counter reaches the target. reset() re-seeks and flushes,
 * release() frees codec and extractor, and mLock serialises codec and extractor use across the
 * threads that call in.
 */
package com.taobao.gpuviewx.view.video;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.Utils;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 视频解码类，解码后获得的Frame信息会写入输出Surface里，用于下一步的业务使用。
 */
public final class VideoDecoder {
    /**
     * Callbacks from the decoder: onDecodeStart fires at the end of a successful init(), and
     * onDecodeEnd fires when the end-of-stream output buffer is dequeued.
     */
    public interface VideoDecodeListener {
        void onDecodeStart();

        void onDecodeEnd();
    }

    ///////////////////// 核心需要用到的数据 //////////////////////
    // 解码使用的codec
    private MediaCodec mDecoder = null;

    // 媒体demuxer
    private MediaExtractor mExtractor = null;

    // 数据解码后写入的Surface对象
    private Surface mDecodeSurface;

    ////////////////////// 业务层状态信息 //////////////////////////
    // 是否正在解码
    private boolean mIsDecoding = false;

    // 输入信息是否结束闭合
    private boolean mInputFinished = false;

    // 输出信息是否结束闭合
    private boolean mOutputFinished = false;

    // 解码输入输出信息
    private MediaCodec.BufferInfo mBufferInfo;

    // 当前已解码到的帧序号
    private int mDecodeFrame = -1;

    /**
     * Zero-length array used only as a monitor; start, inputForFrame, outputForFrame and release
     * hold it while touching the codec or extractor.
     */
    private final byte[] mLock = new byte[0];

    ///////////////////// 解码依赖的数据与配置 ///////////////////
    // 解码的目标时间戳（微秒），输入数据送到该时间为止
    private long mDecodeTimeUs;

    // 解码使用的帧率
    private int mFrameRate;

    // 需要解码的视频路径
    private String mInputFileName;

    // 待解码的视频轨道ID
    private int mDecodeTrackIndex;

    // 视频的宽度
    private int mVideoWidth;

    // 视频的高度
    private int mVideoHeight;

    // 需要解码的视频起始时间
    private long mVideoStartTimeUs;

    // 视频的持续时间
    private long mTotalVideoDurationUs;

    /**
     * Set by selectTrack only when the chosen track's format carries a rotation key.
     */
    private int mRotationDegrees;

    public int getRotationDegrees() {
        return mRotationDegrees;
    }

    /**
     * Converts microseconds to milliseconds with truncation, so 10040999 us gives 10040.
     */
    public long getTotalVideoDuration() {
        return mTotalVideoDurationUs / 1000;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public VideoDecoder(Surface surface) {
        mDecodeSurface = surface;
    }

    /**
     * A non-positive start time leaves mVideoStartTimeUs at its earlier value, which is 0 on a
     * first start; init runs under the lock so it cannot interleave with input, output or release.
     */
    public boolean start(String inputFileName, long videoStartTimeMs) {
        synchronized (mLock) {
            if (videoStartTimeMs > 0) {
                mVideoStartTimeUs = videoStartTimeMs * 1000;
            }
            mInputFileName = inputFileName;
            return init();
        }
    }

    public boolean isDecoding() {
        return mIsDecoding;
    }

    public void setVideoDecodeListener(VideoDecodeListener decodeListener) {
        mVideoDecodeListener = decodeListener;
    }

    private VideoDecodeListener mVideoDecodeListener;

    /**
     * The end flags are cleared first so that a restarted decoder accepts input again. Returns
     * false for an unreadable file, no video track, a non-positive size or a missing mime; any
     * exception is printed and also yields false.
     */
    private boolean init() {
        try {
            mInputFinished = false;
            mOutputFinished = false;
            File inputFile = new File(mInputFileName);
            if (!inputFile.canRead()) {
                Log.e("VideoDecoder", "Unable to read " + inputFile);
                return false;
            }

            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(inputFile.toString());
            mDecodeTrackIndex = selectTrack(mExtractor);
            if (mDecodeTrackIndex < 0) {
                Log.e("VideoDecoder", "No video track found in " + inputFile);
                return false;
            }
            mExtractor.selectTrack(mDecodeTrackIndex);

            MediaFormat format = mExtractor.getTrackFormat(mDecodeTrackIndex);
            mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            if (mVideoWidth <= 0 || mVideoHeight <= 0) {
                return false;
            }

            mFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            mTotalVideoDurationUs = format.getLong(MediaFormat.KEY_DURATION);
            // Seeking to the previous sync sample lets decoding begin on a key frame; frames
            // between it and the requested start are decoded and counted like any other.
            mExtractor.seekTo(mVideoStartTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // The frame counter starts one below the frame of the sync sample the seek lands on: a
            // sync sample at 2000000 us at 25 fps is 2000000 / 40000 - 1 = 49. Integer division is
            // used, so a frame rate above 1000000 gives a zero divisor, which is caught.
            mDecodeFrame = (int) (mExtractor.getSampleTime() / (1000000 / mFrameRate)) - 1;

            // 校验是否设置"mime"
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                Log.e("VideoDecoder", "No mime found in " + inputFile);
                return false;
            }

            // The codec is created and configured only once; a later start flushes and reuses it.
            if (mDecoder == null) {
                mDecoder = MediaCodec.createDecoderByType(mime);
                // Flexible YUV420 is requested only when the codec's capabilities list it;
                // otherwise the track format is passed unchanged.
                if(Utils.isColorFormatSupported(CodecCapabilities.COLOR_FormatYUV420Flexible, mDecoder.getCodecInfo().getCapabilitiesForType(mime))){
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT,CodecCapabilities.COLOR_FormatYUV420Flexible);
                    Log.i("VideoDecoder","set decode color format to type " + CodecCapabilities.COLOR_FormatYUV420Flexible);
                }
                mDecoder.configure(format, mDecodeSurface, null, 0);
                mDecoder.start();
            } else {
                mDecoder.flush();
            }
            // A fresh BufferInfo is created per start, and mIsDecoding is set only after the codec
            // is running, because decodeFrame refuses to work until then.
            mBufferInfo = new MediaCodec.BufferInfo();
            mIsDecoding = true;
            if (mVideoDecodeListener != null) {
                mVideoDecodeListener.onDecodeStart();
            }

            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    private int selectTrack(MediaExtractor extractor) {     // 返回第一个"视频"的媒体轨道id
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null) {
                if (mime.startsWith("video/")) {
                    // Only the chosen track's rotation is recorded, because the loop returns on
                    // the first video mime.
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        mRotationDegrees = format.getInteger(MediaFormat.KEY_ROTATION);
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Floor of timeUs times fps over one million, computed in doubles: at 25 fps each frame spans
     * 40000 us, so 1000000 us gives 25. Returns -1 past the duration or for a non-positive rate,
     * and decodeFrame(long) reports that as false.
     */
    private int frameIndex(long timeUs) {
        if (timeUs > mTotalVideoDurationUs || mFrameRate <= 0) {
            return -1;
        }
        double framePerSecond = 1000000.0;
        double frameRate = mFrameRate;
        double framePerEpoch = framePerSecond / frameRate;
        return (int) (timeUs / framePerEpoch);
    }

    /**
     * The counter moves only when an output buffer is dequeued, so the loop may run several passes
     * while the codec fills. From counter 49 to target 52 it needs three dequeued buffers. It also
     * stops early once output has ended or decoding has been stopped.
     */
    private void decodeFrame(int frameIndex) {
        while (mDecodeFrame < frameIndex) {
            // 输出已结束或解码已停止时不会再有新帧
            if (mOutputFinished || !isDecoding()) {
                break;
            }

            if (!mInputFinished) {
                inputForFrame();
            }

            if (!mOutputFinished) {
                outputForFrame();
            }
        }
    }

    /**
     * With a start of 2000000 us and timeMS 1000, the target is 3000000 us, which is frame 75 at
     * 25 fps. Returns true even when the loop stopped before reaching that frame.
     */
    public boolean decodeFrame(long timeMS) {
        if (!mIsDecoding) {
            return false;
        }

        mDecodeTimeUs = mVideoStartTimeUs + timeMS * 1000;
        int frameIndex = frameIndex(mDecodeTimeUs);
        if (frameIndex >= 0) {
            decodeFrame(frameIndex);
            return true;
        }

        return false;
    }

    /**
     * Dequeues with a zero timeout, so it never blocks and fills only the buffers free right now.
     * It stops after queuing the first sample at or past mDecodeTimeUs, so the target frame is fed
     * without reading far ahead. An exception marks output finished, which ends the decode loop.
     */
    @SuppressLint("DefaultLocale")
    private void inputForFrame() {
        if (mInputFinished || !isDecoding()) {
            return;
        }

        synchronized (mLock) {
            try {
                int inputBufIndex = mDecoder.dequeueInputBuffer(0);
                while (inputBufIndex >= 0 && isDecoding()) {
                    ByteBuffer inputBuf = mDecoder.getInputBuffer(inputBufIndex);
                    int chunkSize = mExtractor.readSampleData(inputBuf, 0);
                    if (chunkSize < 0) {
                        // A negative sample size means the extractor is exhausted, so an empty
                        // buffer carrying the end-of-stream flag is queued and no further input is
                        // attempted.
                        mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mInputFinished = true;
                        Log.d("VideoDecoder", "sent input EOS");
                        break;
                    }
                    // Only one track is selected, so a mismatch is just logged and the sample is
                    // still queued.
                    if (mExtractor.getSampleTrackIndex() != mDecodeTrackIndex) {
                        Log.w("VideoDecoder", "got sample from track " + mExtractor.getSampleTrackIndex() + ", expected " + mDecodeTrackIndex);
                    }
                    long presentationTimeUs = mExtractor.getSampleTime();

                    mDecoder.queueInputBuffer(inputBufIndex, 0, chunkSize, presentationTimeUs, 0);
                    mExtractor.advance();

                    if (presentationTimeUs >= mDecodeTimeUs) {
                        break;
                    }
                    inputBufIndex = mDecoder.dequeueInputBuffer(0);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                mOutputFinished = true;
            }
        }
    }

    /**
     * Takes at most one output buffer per call without waiting; negative indices, such as
     * try-again or format-changed results, leave the counter unchanged.
     */
    @SuppressLint("DefaultLocale")
    private void outputForFrame() {
        if (mOutputFinished || !isDecoding()) {
            return;
        }

        synchronized (mLock) {
            try {
                int outputBufIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, 0);
                if (outputBufIndex >= 0) {
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (mVideoDecodeListener != null) {
                            mVideoDecodeListener.onDecodeEnd();
                        }
                        mOutputFinished = true;
                    }
                    // Buffers with data are released to the Surface for rendering; empty ones,
                    // such as a bare end-of-stream buffer, are dropped but still counted below.
                    boolean doRender = (mBufferInfo.size != 0);
                    mDecoder.releaseOutputBuffer(outputBufIndex, doRender);
                    mDecodeFrame++;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                mOutputFinished = true;
            }
        }
    }

    /**
     * mIsDecoding is cleared before taking the lock so that input and output loops exit at their
     * next check. Nulling mDecoder makes a later reset return early. The codec and the extractor
     * are released in separate try blocks so that a failure in one still frees the other.
     */
    public void release() {
        mIsDecoding = false;
        synchronized (mLock) {
            try {
                if (mDecoder != null) {
                    mDecoder.stop();
                    mDecoder.release();
                    mDecoder = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                if (mExtractor != null) {
                    mExtractor.release();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a new offset from the start time. The frame counter is set one frame below the sync
     * frame the seek lands on, so decoding counts up from there to the target. At 25 fps, a sync
     * frame at 2000000 us gives 50 - 1 = 49.
     */
    public void reset(long offsetMS) {
        // Returns early when start never succeeded or release has already run.
        if (mExtractor == null || mDecoder == null) {
            return;
        }
        try {
            mInputFinished = false;
            mOutputFinished = false;
            long timeUs = mVideoStartTimeUs + offsetMS * 1000;
            mExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // This guard keeps the integer frame-duration division away from a zero frame rate.
            if (mFrameRate > 0) {
                mDecodeFrame = (int) (mExtractor.getSampleTime() / (1000000 / mFrameRate)) - 1;
            } else {
                mDecodeFrame = -1;
            }
            // Flushing discards samples and frames still queued from before the seek, so they are
            // not counted against the new position.
            mDecoder.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
