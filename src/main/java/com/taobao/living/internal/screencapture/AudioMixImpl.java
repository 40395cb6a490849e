/*
 * Captures screen-share audio into a byte ring buffer and serves it either as raw samples or mixed
 * into microphone PCM. initScreenAudio starts a ScreenShareControl whose frame listener appends
 * fixed-size chunks to audioBufferWrite under audioDataLock. getScreenAudio and mixScreenAudio
 * read back from the same ring. On their first read after init, they move readIdx to one chunk
 * behind the writer. Mixing adds 16-bit little-endian samples and clamps them to the int16 range.
 */
package com.taobao.living.internal.screencapture;

import android.content.Context;

import com.taobao.trtc.utils.TrtcLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录屏音频采集，可调用getScreenAudio读取录屏音频，或调用mixScreenAudio与麦克风数据混音
 *
 */
public class AudioMixImpl {
    private static final String TAG = "AudioMixImpl";
    private Context mContext = null;


    private ScreenShareControl mSSC;


    private AtomicBoolean mScreenShareAudioState = new AtomicBoolean(false);

    /**
     * 61440 bytes, exactly 8 chunks of BYTESPERWRITE (7680), so writeIdx wraps precisely to 0.
     */
    private final int WRITEBUFFERSIZE = 2 * 10 * 3072;
    private final int BYTESPERWRITE = 2 * 8 * 480;
    private final int BYTESPERREADSTEREO = 960 * 2;
    private final int BYTESPERREADMONO = 960;
    private final int MAXINT16 = 32767;
    private final int MININT16 = -32768;

    private byte[] audioBufferWrite = new byte[WRITEBUFFERSIZE];
    private byte[] audioBufferRead = new byte[BYTESPERREADSTEREO];

    private int writeIdx = 0;
    private int readIdx = 0;

    private boolean isMicCaptureStart = false;

    /**
     * Guards the byte copies into and out of audioBufferWrite between the capture callback and the
     * readers.
     */
    private final Object audioDataLock = new Object();

    public synchronized int initScreenAudio(Context context)
    {
        mContext = context;
        TrtcLog.i(TAG, "mixScreenAudio initScreenAudio");
        writeIdx = 0;
        readIdx = 0;
        isMicCaptureStart = false;
        mSSC = new ScreenShareControl(mContext);
        mSSC.onCreate(mContext);
        mSSC.setAudioFrameListener(new AudioShareManager.AudioFrameListener() {
            @Override
            public int onAudioFrame(byte[] data, long timestamp, int bits, int channel) {
                // A chunk is written only when strictly more than 7680 bytes are free, otherwise
                // the frame is dropped. Only the first 7680 bytes of data are copied. Shorter data
                // throws inside the try and is logged.
                if(calcWriteableSize() > BYTESPERWRITE) {
                    try {
                        synchronized (audioDataLock) {
                            System.arraycopy(
                                    data, 0,
                                    audioBufferWrite, writeIdx,
                                    BYTESPERWRITE);
                            writeIdx += BYTESPERWRITE;
                            if (writeIdx >= WRITEBUFFERSIZE)
                                writeIdx = 0;
                        }
                    } catch (Exception e){
                        TrtcLog.e(TAG, "AudioMixImpl onAudioFrame Exception");
                    }
                }
                return 0;
            }
        });
        mScreenShareAudioState.set(true);
        return mSSC.startCapture(mContext, ScreenCaptureHelper.getInstance().getMediaProjectIntent());
    }

    public synchronized void deInitScreenAudio()
    {
        // Leaves calcReadableSize at 15360 and calcWriteableSize at 46080. isMicCaptureStart is
        // reset only by initScreenAudio.
        writeIdx = WRITEBUFFERSIZE / 4;
        readIdx = 0;
        if (mSSC != null) {
            mSSC.stopCapture();
            mSSC = null;
        }
    }

    /**
     * Bytes written but not yet read. For example, writeIdx=1000 and readIdx=60000 give
     * 1000-60000+61440=2440.
     */
    private int calcReadableSize() {
        int diff = writeIdx - readIdx;
        if (writeIdx < readIdx)
            diff += WRITEBUFFERSIZE;
        return diff;
    }

    private int calcWriteableSize() {
        int diff = readIdx - writeIdx;
        // Equal indices count as fully writable (61440), so equal indices mean an empty ring,
        // never a full one.
        if (writeIdx >= readIdx)
            diff += WRITEBUFFERSIZE;
        return diff;
    }

    public void getScreenAudio(byte[] audio_data, int audio_data_len)
    {
        int skip_step = 0;
        // 1920 bytes reads consecutive 16-bit samples (step 2). 960 bytes takes every other sample
        // (step 4), so 480 samples move readIdx by 1920 bytes.
        if (audio_data_len == BYTESPERREADSTEREO) {
            skip_step = 2;
        } else if (audio_data_len == BYTESPERREADMONO) {
            skip_step = 4;
        } else {
            TrtcLog.i(TAG, "getScreenAudio dose not support audio_data_len: " + audio_data_len);
        }
        if (calcReadableSize() > audio_data_len){
            try {
                if (!isMicCaptureStart) {
                    // Older backlog is skipped so reading starts one chunk behind the writer,
                    // wrapping if needed. For example, writeIdx=3840 gives 3840+61440-7680=57600.
                    readIdx = writeIdx >= (BYTESPERWRITE) ? (writeIdx - (BYTESPERWRITE)) :
                            (writeIdx + WRITEBUFFERSIZE - (BYTESPERWRITE));
                    isMicCaptureStart = true;
                }
                synchronized (audioDataLock) {
                    for (int idx = 0; idx < audio_data_len; idx += 2) {
                        audio_data[idx] = audioBufferWrite[readIdx];
                        // readIdx+1 stays in range because readIdx starts even, moves in even
                        // steps, and the buffer length is even.
                        audio_data[idx + 1] = audioBufferWrite[readIdx + 1];
                        readIdx += skip_step;
                        if (readIdx >= WRITEBUFFERSIZE)
                            readIdx = 0;
                    }
                }
            } catch (Exception e){
                TrtcLog.e(TAG, "audioMixImpl getScreenAudio Exception, read or wirte audio data fail.");
            }
        }
    }

    //mic audio mix with screen audio
    public void mixScreenAudio(byte[] audio_data, int audio_data_len)
    {
        int skip_step = 0;
        if (audio_data_len == BYTESPERREADSTEREO) {
            skip_step = 2;
        } else if (audio_data_len == BYTESPERREADMONO) {
            skip_step = 4;
        } else {
            TrtcLog.i(TAG, "mixScreenAudio dose not support audio_data_len: " + audio_data_len);
        }
        if (calcReadableSize() > audio_data_len){
            try {
                if (!isMicCaptureStart) {
                    readIdx = writeIdx >= (BYTESPERWRITE) ? (writeIdx - (BYTESPERWRITE)) :
                            (writeIdx + WRITEBUFFERSIZE - (BYTESPERWRITE));
                    isMicCaptureStart = true;
                }
                synchronized (audioDataLock) {
                    for (int idx = 0; idx < audio_data_len; idx += 2) {
                        audioBufferRead[idx] = audioBufferWrite[readIdx];
                        audioBufferRead[idx + 1] = audioBufferWrite[readIdx + 1];
                        readIdx += skip_step;
                        if (readIdx >= WRITEBUFFERSIZE)
                            readIdx = 0;
                    }
                }
                // Screen samples are first copied into audioBufferRead under the lock. Mixing then
                // runs outside it, in place over audio_data.
                for (int idx = 0; idx < audio_data_len; idx += 2) {
                    // Decodes little-endian signed 16-bit: the low byte is masked and the high
                    // byte is sign-extended. For example, bytes 0x10, 0xFF give -240.
                    short s1 = (short) ((audioBufferRead[idx] & 0xff) | (audioBufferRead[idx + 1] << 8));
                    short s2 = (short) ((audio_data[idx] & 0xff) | (audio_data[idx + 1] << 8));
                    int v = s1 + s2;
                    // Saturates instead of wrapping. For example, 30000 + 10000 = 40000 becomes
                    // 32767.
                    if (v > MAXINT16)
                        v = MAXINT16;
                    else if (v < MININT16)
                        v = MININT16;
                    audio_data[idx] = (byte) (v & 0xff);
                    // The shift keeps the high byte and the byte cast drops the rest, writing the
                    // sample back little-endian.
                    audio_data[idx + 1] = (byte) (v >> 8);
                }
            } catch (Exception e){
                TrtcLog.e(TAG, "audioMixImpl mixScreenAudio Exception, read or wirte audio data fail.");
            }
        }
    }
}
