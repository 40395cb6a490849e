/*
 * Buffers PCM from the screen-audio source in a 61440-byte ring and mixes it into another 16-bit
 * little-endian stream. start() wires a callback that writes fixed 7680-byte chunks into the ring
 * on the capture side. On the consumer side, getScreenAudio or mixScreenAudio read from the ring,
 * with writePos and readPos each wrapping around it. The first read after start places readPos one
 * chunk behind writePos, and copies into or out of the ring hold lock.
 */
package com.taobao.living.internal.audio;

import android.content.Context;

import com.taobao.trtc.utils.TrtcLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenAudioMixer {

    private static final String TAG = "a";

    // 录屏音频采样buff
    private final int bufferSize = 61440;
    // 每次从录屏音频采样buff取4倍于游戏音频的数据，保证录屏音频的延时
    private final int frameSize = 1920 * 2 * 2;
    private final int mixChunkSize = 1920;//游戏音频buff采样队列长度，每次取1920
    private final int halfChunkSize = 1920 >> 1;//右边录屏音频长度减半混音，每次取960
    // 左右声音混音发生溢出后设置最大值/最小值
    private final int maxSample = Short.MAX_VALUE;//32767
    private final int minSample = Short.MIN_VALUE;//-32768

    private Context context = null;
    private ScreenAudioSource capture = null;

    private AtomicBoolean started = new AtomicBoolean(false);

    private byte[] ringBuffer = new byte[bufferSize];
    private int writePos = 0;
    private int readPos = 0;
    /**
     * False until the first read positions readPos; start resets it, but stop does not.
     */
    private boolean readPosInitialized = false;
    private final Object lock = new Object();

    private byte[] mixBuffer = new byte[mixChunkSize];

    public ScreenAudioMixer() {

    }

    /**
     * Resets both positions and the first-read flag, then starts capture with the intent stored in
     * ScreenCaptureManager, returning the source's start result.
     */
    public synchronized int start(Context context) {
        this.context = context;

        TrtcLog.i(TAG, "mixScreenAudio initScreenAudio");
        writePos = 0;
        readPos = 0;
        readPosInitialized = false;

        capture = new ScreenAudioSource(this.context);
        capture.init(this.context);
        capture.setCallback(new ScreenAudioRecorder.AudioDataCallback() {
            @Override
            public int onAudioData(byte[] buffer, long size, int sampleRate, int channels) {
                // A chunk is written only if strictly more than 7680 bytes are free, so writePos
                // never lands on readPos. Otherwise the chunk is dropped. 0 is returned either
                // way, so the recorder does not redeliver it.
                if (writableBytes() > frameSize) {
                    try {
                        synchronized (lock) {
                            // Copies exactly frameSize bytes from the start of buffer regardless
                            // of size; 61440 holds eight such chunks, so writePos takes only
                            // multiples of 7680 and wraps exactly at the end.
                            System.arraycopy(buffer, 0, ringBuffer, writePos, frameSize);
                            writePos += frameSize;
                            if (writePos >= bufferSize) {
                                //转圈
                                writePos = 0;
                            }
                        }
                    } catch (Exception e) {
                        TrtcLog.e(TAG, "AudioMixImpl onAudioFrame Exception");
                    }
                }

                return 0;
            }
        });

        started.set(true);

        return capture.start(this.context, ScreenCaptureManager.getInstance().getMediaProjectIntent());
    }

    public synchronized void stop() {
        // After stop, readableBytes reports 15360, a quarter of the ring, until start resets the
        // positions.
        writePos = bufferSize >> 2;//保证录屏音频的延时
        readPos = 0;

        if (capture != null) {
            capture.stop();
            capture = null;
        }
    }

    /**
     * Equal positions mean empty. Example: writePos 7680 and readPos 53760 wrap to 61440 + 7680 -
     * 53760 = 15360 readable bytes.
     */
    private int readableBytes() {
        int r = 0;
        if (writePos < readPos) {
            r = bufferSize + writePos - readPos;
        } else {
            r = writePos - readPos;
        }

        return r;
    }

    /**
     * Equal positions count as a fully free ring of 61440 bytes.
     */
    private int writableBytes() {
        int r = 0;
        if (writePos >= readPos) {
            r = bufferSize - writePos + readPos;
        } else {
            r = readPos - writePos;
        }

        return r;
    }

    /**
     * Overwrites buffer with screen audio only; nothing is written when the ring holds
     * audioDataLen bytes or fewer.
     */
    public void getScreenAudio(byte[] buffer, int audioDataLen) {
        int index = 0;
        int leftChunk = 0;

        // A 1920-byte request reads 2-byte samples contiguously. A 960-byte request uses stride 4,
        // taking every second 16-bit sample, so it still consumes 1920 ring bytes.
        if (audioDataLen == mixChunkSize) {
            leftChunk = 2;
        } else if (audioDataLen == halfChunkSize) {
            leftChunk = 4;
        } else {
            TrtcLog.i(TAG, "getScreenAudio dose not support audio_data_len: " + audioDataLen);
            index = 0;
            leftChunk = index;
        }

        if (readableBytes() > audioDataLen) {
            try {
                // First read: writePos 15360 gives readPos 7680, while writePos 0 wraps to 61440 -
                // 7680 = 53760.
                if (!readPosInitialized) {
                    if (writePos >= frameSize) {
                        readPos = writePos - frameSize;
                    } else {
                        readPos = writePos + bufferSize - frameSize;
                    }

                    readPosInitialized = true;
                }

                synchronized (lock) {//将音频数据拷贝到buffer中
                    for (index = 0; index < audioDataLen; index += 2) {
                        buffer[index] = ringBuffer[readPos];
                        buffer[index + 1] = ringBuffer[readPos + 1];
                        readPos += leftChunk;
                        if (readPos >= bufferSize) {
                            //转圈
                            readPos = 0;
                        }
                    }
                }
            } catch (Exception e) {
                TrtcLog.e(TAG, "audioMixImpl getScreenAudio Exception, read or wirte audio data fail.");
            }
        }
    }

    /**
     * Mixes in place: leftAudioData ends up holding the clamped sum of its own samples and the
     * screen samples.
     */
    public void mixScreenAudio(byte[] leftAudioData, int audioDataLen) {
        short leftShort = 0;
        short rightShort = 0;
        int mixShort = 0;
        int index = 0;
        int leftChunk = 0;

        if (audioDataLen == mixChunkSize) {
            leftChunk = 2;
        } else if (audioDataLen == halfChunkSize) {
            leftChunk = 4;
        } else {
            TrtcLog.i(TAG, "mixScreenAudio dose not support audio_data_len: " + audioDataLen);
        }

        if (readableBytes() > audioDataLen) {
            try {
                if (!readPosInitialized) {//首次读取时定位读指针
                    if (writePos >= frameSize) {
                        readPos = writePos - frameSize;
                    } else {
                        readPos = writePos + bufferSize - frameSize;
                    }

                    readPosInitialized = true;
                }

                synchronized (lock) {//将音频数据拷贝到mixBuffer中
                    for (index = 0; index < audioDataLen; index += 2) {
                        mixBuffer[index] = ringBuffer[readPos];
                        mixBuffer[index + 1] = ringBuffer[readPos + 1];
                        readPos += leftChunk;
                        if (readPos >= bufferSize) {//转圈
                            readPos = 0;
                        }
                    }
                }

                //混音
                for (index = 0; index < audioDataLen; index += 2) {
                    // Rebuilds little-endian shorts; the high byte keeps its sign, so bytes 0x10,
                    // 0xFF decode to -240.
                    leftShort = (short) ((mixBuffer[index] & 0xFF) | (mixBuffer[index + 1] << 8));
                    rightShort = (short) ((leftAudioData[index] & 0xFF) | (leftAudioData[index + 1] << 8));
                    // The sum is taken in int so it can be clamped to the short range: 30000 +
                    // 10000 = 40000 becomes 32767.
                    mixShort = leftShort + rightShort;

                    //Check overflow...
                    if (mixShort > maxSample) {
                        mixShort = maxSample;
                    } else if (mixShort < minSample) {
                        mixShort = minSample;
                    }

                    //Write out the new short
                    leftAudioData[index] = (byte) (mixShort & 0x00FF);
                    leftAudioData[index + 1] = (byte) (mixShort >> 8);
                }
            } catch (Exception e) {
                TrtcLog.e(TAG, "audioMixImpl mixScreenAudio Exception, read or wirte audio data fail.");
            }
        }
    }
}
