/*
 * A VideoProcessor that runs each captured PCM frame through a TaoAudioWorker stream processor,
 * changing the buffer in place. An optional try mode also plays the processed frame through an
 * AudioTrack and then zeroes the buffer. setAudioFun must be called first: it creates the worker
 * and sets the mode, and processPcmData attaches the processor on the first non-empty frame after
 * that. startTry and endTry turn local playback on and off, and destroyAudioFun disposes of the
 * worker and track so that a later setAudioFun starts over.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.taobao.android.audio.TaoAudioWorker;
import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.base.PcmData;

import java.util.Arrays;

public class AudioFunCompat extends VideoProcessor {

    boolean mAudioFunAttached = false;
    TaoAudioWorker mTaoAudioWorker;
    AudioTrack audioTrack;
    /**
     * -1 means no mode has been chosen yet, and processPcmData does nothing until setAudioFun sets
     * one.
     */
    int mMode = -1;
    int sampleRateInHz = 48000;
    int bufferSizeInBytes;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    boolean mTry = false;

    @Override
    public void init(Context context, Handler previewHandler, EglCore eglCore) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public synchronized void processPcmData(PcmData data) {
        if (data.size>0&&mMode != -1 && mTaoAudioWorker != null) {
            // The processor is registered with the first frame's frame size, rate and channel
            // count. Later frames keep that registration even if their format differs.
            if (!mAudioFunAttached) {
                mTaoAudioWorker.add_stream_processor(1111, data.samplesPerFrame, data.sampleRate, data.channels);
                mTaoAudioWorker.set_stream_processor_mode(1111, mMode);
                mAudioFunAttached = true;
            }

            if(mTry){
                if(audioTrack  == null ){
                    initTrack(data.channels);
                    // The track is created on the first frame of a try, using that frame's channel
                    // count and the fixed 48000 Hz rate.
                    audioTrack.play();
                    audioTrack.setVolume(1);
                }
                mTaoAudioWorker.process_stream(1111,data.buffer,960);
                audioTrack.write(data.buffer, 0, data.size);
                // Because the buffer is zeroed after the local write, the caller's buffer holds
                // silence while trying, and the processed sound is heard only through the track.
                Arrays.fill(data.buffer, (byte) 0);
            }else {
                mTaoAudioWorker.process_stream(1111,data.buffer,960);
            }
        }
    }

    /**
     * Can be called again to change the mode, and the worker is reused. An attached processor gets
     * the new mode at once; otherwise the mode is applied when the processor is attached.
     */
    public void setAudioFun(int mode) {
        initAudioFun();
        mMode = mode;
        if (mAudioFunAttached) {
            mTaoAudioWorker.set_stream_processor_mode(1111, mMode);
        }
    }

    public void startTry(){

        // play is called only if a track already exists. Otherwise processPcmData creates and
        // starts the track on the next frame of the try.
        if(audioTrack!=null){
            audioTrack.play();
        }
        mTry = true;
    }
    public void endTry(){
        if(audioTrack!=null){
            audioTrack.stop();
        }
        mTry = false;
    }
    public void initTrack(int channel){
        int channelConfig ;
        if(channel  == 1){
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        }else {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }
        // The track buffer is the platform minimum for 48000 Hz 16-bit PCM in the chosen layout.
        // Any channel count other than 1 is played as stereo.
        bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        audioTrack = new AudioTrack(AudioManager.STREAM_ALARM, sampleRateInHz, channelConfig,
                audioFormat, bufferSizeInBytes, AudioTrack.MODE_STREAM);
    }

    @Override
    public boolean needObserveYUVData() {
        return false;
    }

    private void initAudioFun() {
        if (mTaoAudioWorker == null) {
            mTaoAudioWorker = new TaoAudioWorker(48000, 1, 480);
        }
    }

    /**
     * The worker is disposed here and mAudioFunAttached is cleared, so a worker created later is
     * given the stream processor again.
     */
    public synchronized void destroyAudioFun(){
        if(mTaoAudioWorker!=null){
            mTaoAudioWorker.dispose();
            mTaoAudioWorker = null;
        }
        mAudioFunAttached = false;
        if(audioTrack!=null){
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}
