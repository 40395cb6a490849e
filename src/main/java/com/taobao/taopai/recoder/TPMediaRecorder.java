/*
 * Records a camera preview and audio into one output file, using a shared TPMediaProfile and a
 * dedicated handler thread. Callers fill the profile through init or the setters, then call
 * prepare, which builds the mux encoder, the video recorder and the audio recorder. start stores
 * the output path and posts a task to the handler thread that opens the output file before video
 * and audio capture start. stop halts both recorders, then posts a task that waits for their
 * threads to end before it closes the encoder. Both tasks run on one handler thread, so a stop
 * issued after start closes the file only after start's task has created it.
 */
package com.taobao.taopai.recoder;

import android.hardware.Camera;
import android.support.annotation.NonNull;

import com.taobao.media.TPMediaProfile;
import com.taobao.taopai.thread.TPHandlerThread;
import com.taobao.taopai.utils.TPLogUtils;

public class TPMediaRecorder {

    private TPAudioRecorder mTaoAudioRecoder; // 音频录制

    private TPMuxEncoder mTPMuxEncoder;       // 音视频编码

    /**
     * Shared settings object. init and the setters write it; the mux encoder reads it when the
     * file is created, and the video recorder reads it when its frame ring is built.
     */
    private TPMediaProfile mTPMediaProfile = new TPMediaProfile();

    private String mMediaPath;                // 录制生成文件的完整路径

    private int mOrientationHint;             // 0,90,180,270

    private TPHandlerThread mHandlerThread;   // 录制在独立的线程中

    public TPVideoRecorder mTPVideoRecorder; //视频处理

    /**
     * The single preview buffer handed to the camera in prepareCamera. It is allocated once and
     * reused for every frame.
     */
    private byte[] mPreBuffer;                // 预览Buffer

    private RecordConfig recordConfig;

    /**
     * Only the handler thread is created here. The encoder and recorders are not built until
     * prepare, which also hands this data callback to the video recorder.
     */
    public TPMediaRecorder(TPVideoRecorder.ICameraDatCallBack cameraDatCallBack) {
        mHandlerThread = new TPHandlerThread("TPMediaRecorderThread");
        this.mCameraDatCallBack = cameraDatCallBack;
    }

    private TPVideoRecorder.ICameraDatCallBack mCameraDatCallBack;

    /**
     * The config is stored before its sample rates are checked, so getSpeedRate already uses it
     * even when a rate is rejected with IllegalArgumentException.
     */
    public void updateRecordConfig(@NonNull RecordConfig config) {
        recordConfig = config;
        setAudioSamplingRate(recordConfig.sampleRate);
        setAudioEncodeSampleRate(recordConfig.audioEncodeSampleRate);
    }

    /**
     * Factor the video recorder multiplies each frame's elapsed time by. It is 1 when no config
     * has been given.
     */
    public float getSpeedRate() {
        return recordConfig == null ? 1f : recordConfig.videoSpeed;
    }

    /**
     * Copies the profile field by field through the setters. The positive checks on bit rate,
     * sampling rate and channel count therefore apply and can throw partway, leaving the earlier
     * fields already set.
     */
    public void init(TPMediaProfile profile) {
        setAudioSource(profile.audioSource);
        setVideoSource(profile.videoSource);
        setOutputFormat(profile.fileFormat);
        setAudioEncoder(profile.audioCodec);
        setVideoEncoder(profile.videoCodec);
        setQuality(profile.quality);
        setVideoEncodingBitRate(profile.videoBitRate);
        setOrignalVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        setDesiredVideoSize(profile.videoDesiredWidth, profile.videoDesiredHeight);
        setVideoFrameRate(profile.videoFrameRate);
        setAudioSamplingRate(profile.audioSampleRate);
        setAudioChannels(profile.audioChannels);
    }

    public void setAudioSource(int audio_source) {
        mTPMediaProfile.audioSource = audio_source;
    }

    public void setVideoSource(int video_source) {
        mTPMediaProfile.videoSource = video_source;
    }

    public void setCameraOrientation(int orientation) {
        this.mOrientationHint = orientation;
    }

    public int getOrientationHint() {
        return mOrientationHint;
    }

    public void setOutputFormat(int fileFormat){
        mTPMediaProfile.fileFormat = fileFormat;
    }

    // 设置原始的宽高
    public void setOrignalVideoSize(int width, int height) {
        mTPMediaProfile.videoFrameWidth = width;
        mTPMediaProfile.videoFrameHeight = height;
    }

    // 设置期望输出的宽高
    public void setDesiredVideoSize(int width, int height) {
        mTPMediaProfile.videoDesiredWidth = width;
        mTPMediaProfile.videoDesiredHeight = height;
    }

    public int getOutputVideoWidth() {
        return mTPMediaProfile.videoDesiredWidth;
    }

    public int getOutputVideoHeight() {
        return mTPMediaProfile.videoDesiredHeight;
    }

    public void setVideoFrameRate(int rate) {
        mTPMediaProfile.videoFrameRate = rate;
    }

    public void setAudioEncoder(int audio_encoder) {
        mTPMediaProfile.audioCodec  = audio_encoder;
    }

    public void setVideoEncoder(int video_encoder) {
        mTPMediaProfile.videoCodec  = video_encoder;
    }

    public void setAudioSamplingRate(int samplingRate) {
        if (samplingRate <= 0) {
            throw new IllegalArgumentException("Audio sampling rate is not positive");
        }
        mTPMediaProfile.audioSampleRate = samplingRate;
    }


    public void setAudioEncodeSampleRate(int samplingRate) {
        if (samplingRate <= 0) {
            throw new IllegalArgumentException("Audio sampling rate is not positive");
        }
        mTPMediaProfile.encodeSampleRate = samplingRate;
    }

    public void setAudioChannels(int numChannels) {
        if (numChannels <= 0) {
            throw new IllegalArgumentException("Number of channels is not positive");
        }
        mTPMediaProfile.audioChannels = numChannels;
    }

    public void setVideoEncodingBitRate(int bitRate) {
        if (bitRate <= 0) {
            throw new IllegalArgumentException("Video encoding bit rate is not positive");
        }
        mTPMediaProfile.videoBitRate = bitRate;
    }

    /**
     * Only 0 to 3 are kept. Any other value, such as 5 or -1, falls back to 0.
     */
    public void setQuality(int quality) {
        switch(quality) {
            case 0:
            case 1:
            case 2:
            case 3:
                mTPMediaProfile.quality = quality;
                break;
            default:
                mTPMediaProfile.quality = 0;
                break;
        }
    }


    public TPMuxEncoder getTPMuxEncoder() {
        return mTPMuxEncoder;
    }

    public TPMediaProfile getTPMediaProfile() {
        return mTPMediaProfile;
    }


    private void setOutputFile(String fileName){
        mMediaPath = fileName;
    }

    public String getOutputFile() {
        return mMediaPath;
    }

    /**
     * Call this after prepare, which creates the video recorder that is registered here as the
     * preview callback. The frame size must also be set first, because the buffer is sized from it
     * on first use.
     */
    @Deprecated
    public void prepareCamera(Camera camera){

        if (camera != null) {
            initPreBuffer();
            camera.addCallbackBuffer(mPreBuffer);
            camera.setPreviewCallbackWithBuffer(mTPVideoRecorder);
        }

    }

    /**
     * Each part is built only if it is missing, so repeated calls keep the first instances and
     * their callback. The profile's frame size must be set before the first call, because the
     * video recorder sizes its buffer ring from it.
     */
    public void prepare(TPRecordStartCallback callback) {

        if (mTPMuxEncoder == null) {
            mTPMuxEncoder = new TPMuxEncoder(this);
        }

        if (mTPVideoRecorder == null) {
            mTPVideoRecorder = new TPVideoRecorder(this,callback);
            mTPVideoRecorder.setCameraDatCallBack(mCameraDatCallBack);
        }

        if(mTaoAudioRecoder == null){
            mTaoAudioRecoder = new TPAudioRecorder(this,callback);
        }

    }

    /**
     * Only sets a flag on the audio recorder, so it has an effect only after prepare has created
     * that recorder.
     */
    public void resetAudio(){
        if(mTaoAudioRecoder != null){
            mTaoAudioRecoder.audioOff = true;
        }
    }

    private void initPreBuffer(){
        if (mPreBuffer == null) {
            // YUV 4:2:0 takes width*height*3/2 bytes; for example, 1280x720 gives 1382400. The
            // buffer is kept once allocated, so a later size change does not resize it.
            mPreBuffer = new byte[mTPMediaProfile.videoFrameWidth * mTPMediaProfile.videoFrameHeight * 3 / 2]; //yuv
            TPLogUtils.d("initPreBuffer: " + mTPMediaProfile.videoFrameWidth + ":" + mTPMediaProfile.videoFrameHeight);
        }
    }

    public byte[] getPreBuffer(){
        return mPreBuffer;
    }

    /**
     * Video and audio start on the handler thread after the output file is created in the same
     * task, so no frame reaches the encoder before it is initialised.
     */
    public void start(String recordPath, boolean audioOff){

        if (audioOff) {
            resetAudio();
        }
        setOutputFile(recordPath);

        post(new Runnable() {
            @Override
            public void run() {
                if (mTPMuxEncoder != null) {
                    mTPMuxEncoder.createOutputFile();
                }

                if (mTPVideoRecorder != null) {
                    mTPVideoRecorder.startRecord();
                }

                if(mTaoAudioRecoder != null) {
                    mTaoAudioRecoder.startRecord();
                }
            }
        });
    }

    public void post(Runnable task) {
        mHandlerThread.getHandler().post(task);
    }

    /**
     * The stop calls run on the caller's thread. The close is posted to the handler thread, so it
     * queues behind any start task already posted.
     */
    public void stop() {

        if (mTPVideoRecorder != null) {
            mTPVideoRecorder.stopRecord();
        }

        if(mTaoAudioRecoder != null){
            mTaoAudioRecoder.stopRecord();
        }

        if (mHandlerThread != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // 等待视频和音频线程停止
                    while ((mTPVideoRecorder != null && mTPVideoRecorder.isAlive())
                            || (mTaoAudioRecoder != null && mTaoAudioRecoder.isAlive())) {
                        // Polls every 20 ms. An interrupt is only printed, and polling continues
                        // until neither recorder thread is alive, so the file is not finished
                        // while a thread may still be encoding.
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mTPMuxEncoder != null) {
                        mTPMuxEncoder.close();
                    }
                }
            });
        }
    }

    /**
     * Quits the video recorder's face-detection thread and this handler thread, then drops the
     * handler thread, so post must not be called afterwards. The audio recorder is not touched
     * here.
     */
    public void destory() {
        if (mTPVideoRecorder != null)
            mTPVideoRecorder.destory();
        if (mHandlerThread != null)
            mHandlerThread.quit();
        mHandlerThread = null;
    }


}
