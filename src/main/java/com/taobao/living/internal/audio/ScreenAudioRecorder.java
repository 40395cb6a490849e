/*
 * Records audio that other apps play, through a MediaProjection-based AudioRecord, and pushes it
 * as 16-bit little-endian stereo PCM to one AudioDataCallback. start() builds the capture config,
 * tries sample rates in turn until an AudioRecord is created, enables echo cancelling on its
 * session and starts a HandlerThread. captureTask then polls the record on that thread, scales the
 * samples by the music-stream volume and hands each block to the callback. stop() cancels polling,
 * releases the record and the echo canceller, then quits the thread.
 */
package com.taobao.living.internal.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.trtc.utils.TrtcLog;

@TargetApi(29)
public class ScreenAudioRecorder {

    /**
     * Invoked synchronously on the capture thread; the recorder calls it again with the same block
     * until it returns 0, so capture does not advance until then.
     */
    public interface AudioDataCallback {
        /**
         * @param buffer     PCM data, 16 bit little endian.
         * @param size       size's unit is byte.
         * @param sampleRate The current record sample rate.
         * @param channels   channel count.
         * @return 0 when the data was taken; any other value makes the caller deliver it again.
         */
        int onAudioData(final byte[] buffer, final long size, final int sampleRate, final int channels);
    }

    private static final String TAG = "b";

    private AudioRecord audioRecord = null;
    private AudioDataCallback callback = null;

    /**
     * AudioFormat.CHANNEL_IN_STEREO：双声道
     * AudioFormat.ENCODING_PCM_16BIT：每个采样点占用2个字节
     **/
    public static final int NUM_SAMPLES_PER_READ = 960; //When 20ms, the num is 960.

    public static final int BYTES_PER_SAMPLE = 2; // 2 bytes per 16 bit sample.

    public static final int AUDIO_CHANNEL_NUM = 2;//1 = mono, 2 = stereo 声道数

    public static final int AUDIO_DEFAULT_SAMPLE_RATE = 48000;//默认采样率

    /**
     * Equals 960 samples x 2 bytes x 2 channels, the same value bufferSize starts with.
     */
    public static final int BUFFER_SIZE_IN_BYTES = 3840;

    /**
     * Byte size used for the AudioRecord buffer and for each delivered array; start() replaces it
     * with the device minimum when that query succeeds.
     */
    private int bufferSize = (BYTES_PER_SAMPLE * NUM_SAMPLES_PER_READ * AUDIO_CHANNEL_NUM);

    private int sampleRate;
    /**
     * The rate reported to the callback; start() sets it to the rate of the record it created.
     */
    private int recSampleRate;
    private boolean recording = false;
    /**
     * Gain per volume index, i / max, built by initVolumeSteps; while it is null, samples pass
     * through unscaled.
     */
    private double[] volumeSteps = null;
    private AudioManager audioManager = null;
    private AcousticEchoCanceler echoCanceler = null;

    private HandlerThread captureThread;
    private Handler handler;

    /**
     * Static, so every instance reads into this one array; each read is capped at its 3840-sample
     * length.
     */
    private static final short[] shortBuffer = new short[3840];
    private Runnable captureTask = new Runnable() {
        public void run() {
            // Returning here, or after a failed read below, skips the repost at the end of run, so
            // polling stops.
            if (audioRecord == null || !recording || callback == null) {
                TrtcLog.e(TAG, "mixScreenAudio AudioShareRecord is null!");
                return;
            }

            int len = 0;
            if (callback != null) {
                // Requests bufferSize / 2 shorts, e.g. 3840 bytes asks for 1920 samples, then
                // converts the returned sample count to bytes.
                len = audioRecord.read(shortBuffer, 0, Math.min(bufferSize / BYTES_PER_SAMPLE, shortBuffer.length));
                len *= BYTES_PER_SAMPLE;

                if (len <= 0) {
                    return;
                }
                int speakerVol = getVolume();
                // Volume 0 silences the block. An index past the table, or one with a zero step,
                // leaves samples unchanged. Otherwise, e.g. with max 15 and volume 5, 9000 scales
                // to 3000.
                if (volumeSteps != null && speakerVol >= 0) {
                    for (int i = 0; i < len / BYTES_PER_SAMPLE; i++) {
                        if (speakerVol <= 0) {
                            shortBuffer[i] = 0;
                        } else if (speakerVol > volumeSteps.length - 1 || volumeSteps[speakerVol] == 0) {
                        } else {
                            shortBuffer[i] = (short) (shortBuffer[i] * volumeSteps[speakerVol]);
                        }
                    }
                }

                // A fresh array is made per block, so later blocks never overwrite one already
                // handed out; only the first len bytes are filled, low byte first.
                byte[] data = new byte[bufferSize];
                for (int i  = 0; i < len / BYTES_PER_SAMPLE; i++) {
                    data[i * BYTES_PER_SAMPLE] = (byte) (shortBuffer[i] & 0xFF);
                    data[i * BYTES_PER_SAMPLE + 1] = (byte) (shortBuffer[i] >> 8);
                }

                if (callback != null) {
                    int status = -1;
                    do {
                        status = callback.onAudioData(data, len, recSampleRate, AUDIO_CHANNEL_NUM);
                    } while (status != 0);
                }
            }

            if (handler != null) {
                // Reposting with a 10 ms delay after each block keeps the loop running on the
                // capture thread.
                handler.postDelayed(captureTask, 10);
            }
        }
    };

    /**
     * Takes the device's native output rate as both the requested rate and the reported rate.
     */
    public ScreenAudioRecorder(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sampleRate = getNativeSampleRate();
        recSampleRate = sampleRate;
        TrtcLog.i(TAG, "mixScreenAudio NativeRecommendSampleRate: " + sampleRate);
    }

    public void setCallback(AudioDataCallback cb) {
        callback = cb;
    }

    public void setSampleRate(int rate) {
        TrtcLog.i(TAG, "mixScreenAudio setSampleRate, sampleRate: " + rate);
        sampleRate = rate;
        recSampleRate = sampleRate;
    }

    public void start(MediaProjection mediaProjection) {
        // Ignored when no projection is given or capture is already running.
        if (mediaProjection == null || recording) {
            return;
        }
        try {
            captureThread = new HandlerThread("ScreenAudioCapture Thread");
            captureThread.start();
            handler = new Handler(captureThread.getLooper());
            AudioPlaybackCaptureConfiguration apcc =
                    new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                            .addMatchingUsage(AudioAttributes.USAGE_GAME)
                            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                            .build();

            // 创建AudioRecord之前获取最小缓存大小，获取失败时使用默认大小
            int sampleRates[] = {sampleRate, 48000, 44100, 32000, 16000, 8000};
            // Tries the configured rate first, then fixed fallbacks, and stops at the first rate
            // whose AudioRecord is created; recSampleRate records which rate that was.
            for (int rate : sampleRates) {
                AudioFormat format = new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)//每个采样点16位
                        .setSampleRate(rate)//定义采样率
                        .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)//双声道
                        .build();
                int minBufferSize = AudioRecord.getMinBufferSize(recSampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                TrtcLog.i(TAG, "mixScreenAudio startAudioCapture, minBufferSize: " + minBufferSize);
                if (minBufferSize > 0) {//探测成功
                    bufferSize = minBufferSize;//使用优化的延时，录屏音频流延时会大些
                } else {
                    bufferSize = (BYTES_PER_SAMPLE * NUM_SAMPLES_PER_READ * AUDIO_CHANNEL_NUM);//使用低延时、窄带音频
                }

                audioRecord = new AudioRecord.Builder()
                        .setAudioFormat(format)
                        .setBufferSizeInBytes(bufferSize)//设置缓存大小
                        .setAudioPlaybackCaptureConfig(apcc)//录制其他应用播放的音频
                        .build();
                if (audioRecord == null) {
                    continue;
                }
                int id = audioRecord.getAudioSessionId();
                initAec(id);
                recSampleRate = rate;
                initVolumeSteps();
                TrtcLog.i(TAG, "mixScreenAudio startAudioCapture success, minBufferSize: " + bufferSize + ", mRecSampleRate: " + recSampleRate);
                break;
            }
            // getAudioMode returns 0, the value of MODE_NORMAL, when there is no AudioManager.
            int mode = getAudioMode();
            if (audioRecord != null) {
                //音频模式：MODE_NORMAL（普通模式）；MODE_IN_CALL（电话模式）；MODE_IN_COMMUNICATION （VoIP 通话）
                //开始录制时临时切换到MODE_NORMAL，之后恢复原模式
                setAudioMode(AudioManager.MODE_NORMAL);
                audioRecord.startRecording();
                setAudioMode(mode);
            } else {
                TrtcLog.e(TAG, "mixScreenAudio startAudioCapture, create audio record error");
                return;
            }

            if (handler != null) {
                // The first read is delayed 500 ms; later reads are scheduled by captureTask
                // itself.
                handler.postDelayed(captureTask, 500);
            }

            // Set only after recording has started, so an exception above leaves recording false.
            recording = true;
        } catch (Exception ex) {
            TrtcLog.e(TAG, "mixScreenAudio startAudioCapture error: " + ex);
        }
    }

    public void stop() {
        if (!recording) {
            return;
        }

        if (handler != null) {
            // Cancelling pending posts first keeps captureTask from being scheduled again before
            // the record is released and nulled.
            handler.removeCallbacksAndMessages(null);
        }

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }

        releaseAec();

        captureThread.quit();

        recording = false;
    }

    private int getNativeSampleRate() {
        // Emulator builds report 8 kHz; otherwise the output-rate property is used, with 48000
        // when the property is absent.
        if (Build.HARDWARE.equals("goldfish") && Build.BRAND.startsWith("generic_")) {
            TrtcLog.i(TAG, "mixScreenAudio Running emulator, overriding sample rate to 8 kHz.");
            return 8000;
        }

        String sampleRateString = this.audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        int rate = (sampleRateString == null ? 48000 : Integer.parseInt(sampleRateString));

        TrtcLog.i(TAG, "mixScreenAudio Sample rate is set to " + rate + " Hz");

        return rate;
    }

    private int getAudioMode() {
        int mode = 0;

        if (audioManager == null) {
            return mode;
        }
        mode = audioManager.getMode();

        return mode;
    }

    private void setAudioMode(int mode) {
        try {
            if (audioManager == null) {
                return;
            }
            audioManager.setMode(mode);
        } catch (Exception ex) {
        }
    }

    private int getMaxVolume() {
        int maxVolume = -1;

        if (audioManager == null) {
            return maxVolume;
        }

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return maxVolume;
    }

    private int getVolume() {
        int volume = -1;

        if (audioManager == null) {
            return volume;
        }

        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        return volume;
    }

    /**
     * Maps each volume index to a linear gain: with max 15, index 15 gives 1.0 and index 3 gives
     * 0.2; a max of 0 or less leaves volumeSteps as it was.
     */
    private void initVolumeSteps() {
        int maxVolume = getMaxVolume();
        if (maxVolume <= 0) {
            return;
        }

        TrtcLog.i(TAG, "mixScreenAudio initVolStep PlayoutMaxVolume = " + maxVolume);

        volumeSteps = new double[maxVolume + 1];
        for (int i = 0; i <= maxVolume; i++) {
            volumeSteps[i] = (double) i / maxVolume;
        }
    }

    public void initAec(int id) {
        // Only one canceller exists per instance; releaseAec clears it, so the next start can
        // create one for the new session.
        if (echoCanceler != null) {
            return;
        }

        if (!AcousticEchoCanceler.isAvailable()) {
            TrtcLog.i(TAG, "mixScreenAudio initAEC, AcousticEchoCanceler.isAvailable() false");
            return;
        }
        try {
            echoCanceler = AcousticEchoCanceler.create(id);
            if (echoCanceler == null) {
                TrtcLog.i(TAG, "mixScreenAudio initAEC, AcousticEchoCanceler create fail");
                return;
            }
            echoCanceler.setEnabled(true);
            TrtcLog.i(TAG, "mixScreenAudio initAEC, AcousticEchoCanceler Enabled = " + echoCanceler.getEnabled());
        } catch (Exception e) {
            TrtcLog.i(TAG, "mixScreenAudio initAEC, AcousticEchoCanceler Enabled failed, error: " + e.getMessage());
        }
    }

    public void releaseAec() {
        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
        }
    }
}
