/*
 * Records microphone audio as AMR narrowband into the file named by the caller's AudioInfo, using
 * one MediaRecorder kept between calls. startRecord configures, prepares and starts the recorder.
 * Any failure there discards the recorder and becomes callback.onError(-1, ...). stop finalizes
 * the file, writes the elapsed seconds into the same AudioInfo and passes it to onSuccess.
 * startRecord must run before stop, because stop reads the AudioInfo and start time that
 * startRecord stored.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.annotation.TargetApi;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;

import com.taobao.message.uikit.media.audio.AudioEncodeType;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.AudioRecordCallback;
import com.taobao.message.uikit.media.audio.AudioUtil;
import com.taobao.message.uikit.media.audio.ChattingRecorder;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ChattingRecorderDefault implements ChattingRecorder {
    private MediaRecorder mRecorder;
    /**
     * Set only after a successful start and cleared by stop; it gates getAmpRate.
     */
    private boolean isStart = false;
    /**
     * elapsedRealtime in milliseconds, taken in startRecord; stop derives playTime from it.
     */
    private long startRecordTime;
    private AudioRecordCallback callback;
    private AudioInfo audioInfo;

    public ChattingRecorderDefault() {
        init();
    }

    private void init() {


    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void startRecord(AudioInfo audioInfo, AudioRecordCallback callback) {
        // Without an AudioInfo and output file the call returns silently, with no callback.
        if(audioInfo==null || audioInfo.localFile==null) {
            return;
        }
        this.callback = callback;
        this.audioInfo = audioInfo;
        File output = audioInfo.localFile;

        // This is taken before setup, so playTime also counts the time spent preparing.
        startRecordTime = SystemClock.elapsedRealtime();
        try {
            // A recorder left from earlier is reused; every failure path sets the field to null so
            // that the next call builds a new one.
            if (null == mRecorder) {
                mRecorder = new MediaRecorder();
            }


            // 设置麦克风
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs the source, then the output format, then the encoder and output
            // file, all before prepare; this order must be kept.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                // 8000 Hz is the AMR narrowband sampling rate.
                mRecorder.setAudioSamplingRate(8000);
                mRecorder.setAudioEncodingBitRate(67000);
            }
            mRecorder.setOutputFile(output.getAbsolutePath());


            mRecorder.prepare();
        } catch (IllegalStateException e) {
            // Frees the half-configured recorder before reporting, so the next call starts with a
            // new one.
            if (null != mRecorder) {
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
            if (null != callback) {
                callback.onError(-1, "IllegalStateException:" + e.getMessage());
            }
            return;
        } catch (IOException ex) {
            if (null != mRecorder) {
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
            if (null != callback) {
                callback.onError(-1, "IOException:" + ex.getMessage());
            }
            return;
        } catch (RuntimeException e) {
            // If reset or release also throws, onError is sent with the original exception's
            // message, and the call below sends it again, so the callback can get two errors.
            try{
                if (null != mRecorder) {
                    mRecorder.reset();
                    mRecorder.release();
                }
            } catch (RuntimeException ex){
                if (null != callback) {
                    callback.onError(-1, "RuntimeException:" + e.getMessage());
                }
            }
            mRecorder = null;
            if (null != callback) {
                callback.onError(-1, "RuntimeException:" + e.getMessage());
            }
            return;
        }

        // Starting is done only after a successful prepare; a failure frees the recorder the same
        // way the setup paths do.
        try{
            if(mRecorder != null){//开启MediaRecorder的任何一个方法如果出现异常都会释放MediaRecorder
                mRecorder.start();
            }
        } catch (RuntimeException e){
            // A failing reset or release reports its own message first, then the start failure is
            // reported below.
            try{
                if (null != mRecorder) {
                    mRecorder.reset();
                    mRecorder.release();
                }
            } catch (RuntimeException ex){
                if (null != callback) {
                    callback.onError(-1, "RuntimeException:" + ex.getMessage());
                }
            }
            mRecorder = null;
            if (null != callback) {
                callback.onError(-1, "RuntimeException:" + e.getMessage());
            }
            return;
        }

        /* 开始录音 */
        isStart = true;
    }

    /**
     * Finalizes the output file. If stopping throws, the recorder is released, onError is sent and
     * no AudioInfo is delivered.
     */
    @Override
    public void stop() {
        if (null != mRecorder) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                mRecorder.release();
                mRecorder = null;
                isStart = false;
                if (null != callback) {
                    callback.onError(-1, "RuntimeException:" + e.getMessage());
                }
                return;
            }
            mRecorder.release();
            mRecorder = null;
        }
        // Whole seconds since startRecord, truncated, so 2,900 ms gives 2. This also runs when no
        // recorder exists, so the elapsed time is still reported through onSuccess.
        audioInfo.playTime = (int)(SystemClock.elapsedRealtime() - startRecordTime)/(1000);
        isStart = false;
        if(callback!=null) {
            callback.onSuccess(audioInfo);
        }
    }

    /**
     * Stops and releases the recorder only while recording; otherwise only the reference is
     * cleared. isStart is left unchanged.
     */
    public void recycle(){
        if (null !=mRecorder){
            if (isStart){
                mRecorder.stop();
                mRecorder.release();
            }
            mRecorder = null;
        }
    }

    @Override
    public int getAmpRate() {
        if (isStart && null!= mRecorder) {
            return AudioUtil.getRate(mRecorder.getMaxAmplitude());
        }
        return 0;
    }


    public boolean isStart() {
        return isStart;
    }

    /**
     * Always AMR, matching the AMR_NB format that startRecord sets.
     */
    @Override
    public AudioEncodeType getAudioEncodeType() {
        return AudioEncodeType.AMR;
    }

    @Override
    public List<Integer> getSoundWave() {
        return null;
    }
}
