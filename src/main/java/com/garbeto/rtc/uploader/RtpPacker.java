/*
 * Converts MediaCodec audio and video output into RTP packets with native pack routines and
 * delivers each packet to LFLiveEngineAdapter.onData along with a type tag. Audio frames get an
 * ADTS header in front and go through packAudio as one packet. Video codec config is cached; key
 * frames are packed with that config in front, and packVideo writes slices back to back into a
 * send buffer with their sizes in mSliceSize, which sendSlice splits apart. Timestamps are
 * converted to milliseconds and never go backwards. start() must run first because it calls
 * packInit, and nothing is sent until setPacketListener has been given an engine.
 */
package com.garbeto.rtc.uploader;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import com.youku.laifeng.capture.utils.MediaUtil;
import com.youku.laifeng.livebase.helper.FlvPackerHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * NDK打包流的实现.
 *
 */
@TargetApi(18)
public class RtpPacker {

    /**
     * Default MTU; setMtuSize can override it, and the value is passed to packVideo for every
     * frame.
     */
    public static final int MTU_SIZE = 1200;
    /**
     * Size of mSliceSize; sendSlice reads one entry per slice, so packVideo's slice count must not
     * exceed 256.
     */
    public final static int SLICE_NUM = 256;
    /**
     * Type tags passed to onData with each packet; AUDIO is used by onAudioData, and KEY_FRAME and
     * INTER_FRAME by sendSlice.
     */
    public final static int AUDIO = 1;
    public final static int HEAD_FRAME = 2;
    public final static int KEY_FRAME = 3;
    public final static int INTER_FRAME = 4;
    public final static int ADTS_HEADER = 7;

    /**
     * The audio send buffer stays at 8192 bytes and never grows, unlike mAudioBuffer.
     */
    private byte[] mAudioSendBuffer = new byte[8192];
    private byte[] mVideoSendBuffer = new byte[512 * 1024];
    private short[] mSliceSize = new short[SLICE_NUM];
    private byte[] mAtdsHeader = new byte[ADTS_HEADER];
    private byte[] mAudioBuffer = new byte[8192];
    private byte[] mVideoBuffer = new byte[1024 * 1024];
    /**
     * Null until a codec-config buffer arrives; while it is null, no video frame is packed or
     * sent.
     */
    private byte[] mVideoConfigByte;
    /**
     * Holds the codec config followed by a key frame, and is grown together with mVideoBuffer.
     */
    private byte[] mVideoKeyFrame = new byte[1024 * 1024];
    private int mVideoWidth, mVideoHeight;
    private LFLiveEngineAdapter mLiveEngine;
    /**
     * Starting at -1 lets the first non-negative timestamp pass unchanged.
     */
    private long mLastAudioPts = -1;
    private long mLastVideoPts = -1;
    DataOutputStream out = null;
    private int mMtuSize = MTU_SIZE;
    private int mFreq = 48000;

    public RtpPacker() {

    }

    public void setVideoParam(int width, int height) {
        // Width and height are passed through MediaUtil.getVideoSize before being stored for
        // packVideo.
        mVideoWidth = MediaUtil.getVideoSize(width);
        mVideoHeight = MediaUtil.getVideoSize(height);
    }

    public void setAudioParam(int freq, int channelCount) {
        // Only the frequency is stored; channelCount is ignored, and onAudioData always writes 2
        // into the ADTS header.
        mFreq = freq;
    }

    public void setPacketListener(LFLiveEngineAdapter listener) {
        mLiveEngine = listener;
    }

    /**
     * 收到视频编码数据时调用
     *
     * @param bb
     * @param bi
     */
    public void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        analyzeVideo(bb, bi);
    }

    /**
     * 收到音频编码数据时调用
     *
     * @param bb
     * @param bi
     */
    public void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        // Audio is dropped when there is no listener, when the flags equal
        // BUFFER_FLAG_CODEC_CONFIG, when the buffer is null or when the size is zero.
        if (mLiveEngine != null && bi.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && bb != null && bi.size != 0) {
            bb.position(bi.offset);
            bb.limit(bi.offset + bi.size);
            // The buffer grows by doubling when frame plus header would not fit; for example a
            // 9000-byte frame needs 9007 bytes, so 8192 becomes 16384.
            if (bi.size + ADTS_HEADER > mAudioBuffer.length) {
                mAudioBuffer = new byte[mAudioBuffer.length * 2];
            }
            // The returned header is the shared mAtdsHeader array, so it is copied right away
            // before the next call overwrites it.
            byte[] atds = generateAdts(mFreq, 2, bi.size);
            System.arraycopy(atds, 0, mAudioBuffer, 0, ADTS_HEADER);
            try {
                bb.get(mAudioBuffer, ADTS_HEADER, bi.size);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Microseconds become milliseconds; if that goes backwards, for example 995 after
            // 1000, the packet is stamped 1010 instead.
            long pts = bi.presentationTimeUs / 1000;
            if (pts < mLastAudioPts) {
                pts = mLastAudioPts + 10;
            }
            mLastAudioPts = pts;
            // Payload type 115 is passed to the native packer. The result is copied into an array
            // of exactly dataLen bytes because mAudioSendBuffer is reused for the next frame.
            int dataLen = packAudio(mAudioBuffer, bi.size + ADTS_HEADER, mAudioSendBuffer, pts, 115);
            byte[] rtpAudio = new byte[dataLen];
            System.arraycopy(mAudioSendBuffer, 0, rtpAudio, 0, dataLen);
            mLiveEngine.onData(rtpAudio, AUDIO);
        }
    }

    /**
     * 开始打包
     */
    public void start() {
        try {
            File file = new File("sdcard/dump.h264");
            if(file.exists()){
                file.delete();
            }
            out = new DataOutputStream(new DataOutputStream(new FileOutputStream("sdcard/dump.h264")));
        } catch (FileNotFoundException e) {
        }
        // packInit runs even when the dump file cannot be opened, because the open failure is
        // swallowed.
        packInit();
    }

    /**
     * 停止打包
     */
    public void stop() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
        }
        out = null;
    }

    private void analyzeVideo(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (mLiveEngine == null || bb == null || bi.size == 0) {
            return;
        }
        // Before any config is cached, 30 bytes are reserved for it when deciding whether the
        // buffers must grow.
        int videoConfigLen = 30;
        if (mVideoConfigByte != null) {
            videoConfigLen = mVideoConfigByte.length;
        }
        if (bi.size + videoConfigLen > mVideoBuffer.length) {
            mVideoBuffer = new byte[mVideoBuffer.length * 2];
            mVideoKeyFrame = new byte[mVideoKeyFrame.length * 2];
        }
        if(mVideoBuffer == null || mVideoKeyFrame == null){
            return;
        }
        bb.position(bi.offset);
        bb.limit(bi.offset + bi.size);
        try {
            bb.get(mVideoBuffer, 0, bi.size);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Same monotonic rule as audio, but the fallback step is 20 ms; for example 480 after 500
        // becomes 520.
        long pts = bi.presentationTimeUs / 1000;
        if (pts < mLastVideoPts) {
            pts = mLastVideoPts + 20;
        }
        mLastVideoPts = pts;
        // Flags are compared by equality. A config buffer only refreshes the cache, while a key
        // frame is recognised either by its flag or by nal_unit_type 5 in byte 4, which assumes a
        // 4-byte start code.
        if (bi.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
            mVideoConfigByte = new byte[bi.size];
            System.arraycopy(mVideoBuffer, 0, mVideoConfigByte, 0, bi.size);
        } else if (bi.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME ||
                bi.size > 5 && (mVideoBuffer[4] & 0x1f) == 5) {
            // key frame: prepend the codec config before packing
            if (mVideoConfigByte != null) {
                System.arraycopy(mVideoConfigByte, 0, mVideoKeyFrame, 0, mVideoConfigByte.length);
                System.arraycopy(mVideoBuffer, 0, mVideoKeyFrame, mVideoConfigByte.length, bi.size);
                // The length covers config plus frame, and 1 marks this call as a key frame to the
                // native packer.
                int sliceNum = packVideo(mVideoKeyFrame, mVideoConfigByte.length + bi.size,
                        mVideoSendBuffer, mSliceSize, 1, mVideoWidth,
                        mVideoHeight, pts, mMtuSize);
                sendSlice(sliceNum, mVideoSendBuffer, mSliceSize, KEY_FRAME);
            }
        } else {
            // Inter frames that arrive before any config has been seen are dropped.
            if (mVideoConfigByte != null) {
                int sliceNum = packVideo(mVideoBuffer, bi.size,
                        mVideoSendBuffer, mSliceSize, 0, mVideoWidth,
                        mVideoHeight, pts, mMtuSize);
                sendSlice(sliceNum, mVideoSendBuffer, mSliceSize, INTER_FRAME);
            }
        }
    }

    /**
     * The send buffer holds the slices back to back. With sizes 1200, 1200 and 400, the slices are
     * read from offsets 0, 1200 and 2400.
     */
    private void sendSlice(int sliceNum, byte[] sendBuffer, short[] sliceSize, int sliceFrameType) {
        int tempBufferIndex = 0;
        for (int i = 0; i < sliceNum; i++) {
            int tempLen = sliceSize[i];
            // A slice of size zero or less is skipped without advancing the offset.
            if (tempLen > 0) {
                // Each slice gets its own array because mVideoSendBuffer is overwritten by the
                // next frame.
                byte[] tempSendBuf = new byte[tempLen];
                System.arraycopy(sendBuffer, tempBufferIndex, tempSendBuf, 0, tempLen);
                tempBufferIndex = tempBufferIndex + tempLen;
                mLiveEngine.onData(tempSendBuf, sliceFrameType);
            }
        }
    }

    /**
     * 设置MTU大小
     *
     * @param mtusize
     */
    public void setMtuSize(int mtusize) {
        mMtuSize = mtusize;
    }

    private byte[] generateAdts(int frequency, int channelCount, int encodeDataLength) {
        // The length field counts header plus payload; for example a 300-byte frame gives 307.
        int adtsLen = ADTS_HEADER + encodeDataLength;
        int profile = 2;
        int freqIdx = FlvPackerHelper.getAudioSimpleRateIndex(frequency);
        int chanCfg = channelCount;

        int index = 0;
        mAtdsHeader[index++] = (byte) 0xFF;
        mAtdsHeader[index++] = (byte) 0xF1;
        mAtdsHeader[index++] = (byte) (((profile - 1) << 6) | ((freqIdx & 0xf) << 2)
                | ((chanCfg & 7) >> 2));
        mAtdsHeader[index++] = (byte) (((chanCfg & 7) << 6) | ((adtsLen & 0x1ff) >> 11));
        // For 307, this byte is 307 >> 3 = 38 (0x26).
        mAtdsHeader[index++] = (byte) ((adtsLen >> 3) & 0xFF);
        // For 307, the low three bits are 3, giving (3 << 5) | 0x1f = 0x7F.
        mAtdsHeader[index++] = (byte) (((adtsLen & 7) << 5) | 0x1f);
        mAtdsHeader[index++] = (byte) 0xFC;
        return mAtdsHeader;
    }

    /**
     * Returns the slice count and fills sendBuffer and sliceSize, which sendSlice then reads.
     */
    public native int packVideo(byte[] data, int len, byte[] sendBuffer,
                                short[] sliceSize, int keyFrameNum, int width, int height, long pts, int mtuSize);

    /**
     * Returns the number of bytes written into sendBuffer.
     */
    public native int packAudio(byte[] data, int len, byte[] sendBuffer, long pts, int payloadType);

    /**
     * Called from start() before any packing takes place.
     */
    public native void packInit();
}
