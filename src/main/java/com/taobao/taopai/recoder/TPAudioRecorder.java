/*
 * Captures microphone PCM with AudioRecord on its own handler thread and feeds each buffer to the
 * owning TPMediaRecorder's mux encoder. startRecord starts the recorder and posts message 1, which
 * sizes and allocates buffers and posts message 2; each message 2 reads one buffer, encodes it and
 * posts message 2 again, so reading loops until a read fails or the recorder is gone. Timestamps
 * are milliseconds since the first read, multiplied by the recorder's speed rate, and the first
 * five buffers are encoded as silence.
 */
package com.taobao.taopai.recoder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.taobao.media.MediaEncoderMgr;
import com.taobao.media.TPMediaProfile;
import com.taobao.taopai.thread.TPHandlerThread;
import com.taobao.taopai.utils.TPSystemUtil;

public class TPAudioRecorder implements Handler.Callback {

    private TPMediaRecorder mTPMediaRecorder;

    private AudioRecord audioRecord;

    /**
     * Minimum size for the profile's rate, channels and format, passed as the AudioRecord buffer
     * size.
     */
    private int bufferSizeInBytes = 0;

    // 音频数据
    private byte[] mAudiodata;

    /**
     * Stays all zeros; encoded in place of captured data for the first five buffers.
     */
    private byte[] mTempData;

    private int mInputBufferSize;

    // bit
    private int mBit;

    private int mInputSamples;

    private int mMaxInputBytes;

    private TPHandlerThread mHandlerThread;

    /**
     * Buffers handled since message 1; below 5 the silent buffer is encoded.
     */
    private long tag;

    private final String TAG = "TaoPai-TPAudioRecorder";

    private TPRecordStartCallback mRecordStartCallback;
    /**
     * Set on the first successful read so success is reported once and a later failed read reports
     * no failure.
     */
    private boolean              mAudioRecordStart;

    /**
     * When true, captured buffers are zeroed before encoding, so timestamps keep advancing with no
     * sound.
     */
    public boolean               audioOff = false;

    //当前帧
    private long         currentFrame    = 0;
    //首帧时间
    private long         firstFrameTime  = 0;
    private boolean      firstFrame      = true;

    public TPAudioRecorder(TPMediaRecorder tpMediaRecorder, TPRecordStartCallback startCallback) {
        mTPMediaRecorder = tpMediaRecorder;
        mRecordStartCallback = startCallback;

        TPMediaProfile tpMediaProfile = mTPMediaRecorder.getTPMediaProfile();
        bufferSizeInBytes = AudioRecord.getMinBufferSize(tpMediaProfile.audioSampleRate,
            tpMediaProfile.audioChannels, tpMediaProfile.audioFormat);

    }

    public synchronized void startRecord() {

        // Acts only when no live thread exists; a dead leftover thread is quit before being
        // replaced.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {

            if (mHandlerThread != null) {
                mHandlerThread.quit();
            }

            mHandlerThread = new TPHandlerThread("audioRecorderThread", this);

            try {
                if (audioRecord == null) {
                    audioRecord = new AudioRecord(
                        mTPMediaRecorder.getTPMediaProfile().audioSource,
                        mTPMediaRecorder.getTPMediaProfile().audioSampleRate,
                        mTPMediaRecorder.getTPMediaProfile().audioChannels,
                        mTPMediaRecorder.getTPMediaProfile().audioFormat, bufferSizeInBytes);
                    audioRecord.startRecording();
                }

            } catch (Exception e) {
                // Startup failed: undo the thread and recorder, report the failure and skip
                // message 1, so no read loop starts.
                mHandlerThread.quit();
                mHandlerThread = null;
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                if (mRecordStartCallback != null) {
                    mRecordStartCallback.onAudioStartFail();
                }
                if (TPSystemUtil.isApkDebugable()) {
                    Log.e(TAG, "audioRecord start error:" + e.getMessage());
                }
                return;
            }
            // Message 1 runs on the new thread, so buffers are allocated there before the first
            // read.
            mHandlerThread.getHandler().sendEmptyMessage(1);
        }
    }

    public synchronized void stopRecord() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            // 停止。释放资源
            try {
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Nulled even when stop or release throws, so the next startRecord builds a new
                // recorder.
                audioRecord = null;
            }
        }
    }

    public boolean isAlive() {
        return (mHandlerThread != null && mHandlerThread.isAlive());
    }

    // 读取音频数据并编码
    private void writeDateTOFile() {

        if (audioRecord == null) {
            return;
        }

        // 读取音频数据到缓冲区
        mInputBufferSize = audioRecord.read(mAudiodata, 0, mMaxInputBytes);

        // Zero or a negative error code: report failure only before any successful read, and
        // return without reposting, which ends the loop.
        if (mInputBufferSize < 1) {
            if (mRecordStartCallback != null && !mAudioRecordStart) {
                mRecordStartCallback.onAudioStartFail();
            }
            return;
        }
        // 通知 audio线程启动成功
        if (mRecordStartCallback != null && !mAudioRecordStart) {
            mRecordStartCallback.onAudioStartSuccess();
            mAudioRecordStart = true;
        }
        // 转换buffer读取大小为样本数
        mInputSamples = mInputBufferSize / (mBit / 8);

        // The first read is the origin with timestamp 0. Example: a read 1000 ms later with speed
        // rate 0.5 is stamped 500.
        long newFrameTime = System.currentTimeMillis();
        if (firstFrame == true) {
            firstFrameTime = newFrameTime;
            firstFrame = false;
            currentFrame = 0;
        } else {
            currentFrame = newFrameTime - firstFrameTime;
        }

        // 前5帧写入静音数据
        if (tag < 5) {
            // The silent buffer takes the captured sample count, so timing advances while those
            // reads are discarded.
            if (mTPMediaRecorder.getTPMuxEncoder() != null && mTempData.length > 0) {
                mTPMediaRecorder.getTPMuxEncoder().encodeAudioFrame(mTempData, mInputSamples,
                    (long) (currentFrame * mTPMediaRecorder.getSpeedRate()));
            }
        } else {
            if (audioOff) {
                // Zeroes the whole buffer, not only the bytes just read.
                for (int i = 0; i < mAudiodata.length; i++) {
                    mAudiodata[i] = (byte) 0;
                }
            }

            if (mTPMediaRecorder.getTPMuxEncoder() != null && mAudiodata.length > 0) {
                mTPMediaRecorder.getTPMuxEncoder().encodeAudioFrame(mAudiodata, mInputSamples,
                    (long) (currentFrame * mTPMediaRecorder.getSpeedRate()));
            }
        }

        tag++;

        // This repost keeps the read loop running.
        if (mHandlerThread != null && mHandlerThread.getHandler() != null) {
            mHandlerThread.getHandler().sendEmptyMessage(2);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            //初始化
            mAudioRecordStart = false;
            mBit = 16;
            // 默认16bit
            // buffer size (Max number of samples per frame fed to this encoder
            // instance)
            mMaxInputBytes = (int) MediaEncoderMgr.InputSamples() * mBit / 8;

            // mMaxInputBytes above is the encoder's samples per frame times 2 bytes, e.g. 1024
            // samples give 2048; a non-positive result falls back to 2048.
            if (mMaxInputBytes <= 0) {
                mMaxInputBytes = 2048;
            }

            // 音频数据
            mAudiodata = new byte[mMaxInputBytes];

            mTempData = new byte[mMaxInputBytes];
            for (int i = 0; i < mMaxInputBytes; i++) {
                mTempData[i] = 0;
            }
            // Reset on each start so the silent lead-in and time origin apply again after a
            // restart.
            tag = 0;
            firstFrame = true;

            // 开始录制
            if (mHandlerThread.getHandler() != null) {
                mHandlerThread.getHandler().sendEmptyMessage(2);
            }
            break;

        case 2:
            writeDateTOFile();
            break;
        default:
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
