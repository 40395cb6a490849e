/*
 * Takes camera preview frames and feeds them, on separate threads, to the encoder and to face
 * detection. onPreviewFrame copies each frame into a three-slot VideoBuffer and, when a data
 * callback is set, posts a clone to a preview thread that runs face detection and passes the
 * result to that callback. startRecord starts a write thread that first runs 300 ms later and then
 * loops on message 2. Each pass takes the next filled slot, encodes it with a timestamp relative
 * to the first frame and scaled by the speed rate, and reschedules itself after 40 ms, or after 10
 * ms when no frame was ready. stopRecord clears pending messages and quits the write thread;
 * destory ends the preview thread.
 */
package com.taobao.taopai.recoder;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.taobao.media.TPMediaProfile;
import com.taobao.taopai.thread.TPHandlerThread;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.taopai.utils.TPSystemUtil;
import com.taobao.xsandroidcamera.AliFace;
import com.taobao.xsandroidcamera.FilterConstants;
import com.taobao.xsandroidcamera.ImgRawDataInfo;

import java.util.Arrays;

public class TPVideoRecorder implements Camera.PreviewCallback, Handler.Callback {

    public interface ICameraDatCallBack {
        void cameraPreviewFrame(ImgRawDataInfo imgrawdata);
    }

    private ICameraDatCallBack mCameraDatCallBack;

    /**
     * Delay in ms before the next write pass after a frame was taken. It limits the write loop to
     * about 25 frames per second.
     */
    public final static int NORMAL_RECORDER_INTERVAL = 40;

    /**
     * Shorter retry delay used when no new frame is waiting.
     */
    public final static int SMALL_RECORDER_INTERVAL = 10;

    private TPMediaRecorder mTPMediaRecorder;

    /**
     * Also reset on every frame taken, but it is only read for the 2000 ms start-failure check,
     * which applies until the first frame succeeds.
     */
    private long mStartTime;		// 启动线程的时间

    private TPHandlerThread mHandlerThread;

    private TPRecordStartCallback mRecordStartCallback;

    /**
     * The ring that the preview callback writes and the write thread reads. It is sized once, from
     * the profile, in the constructor.
     */
    private VideoBuffer frameBuffer = null;

    private HandlerThread mVideoRecorderThread;
    /**
     * Runs face detection for message 3 on mVideoRecorderThread. destory sets it to null, which
     * stops onPreviewFrame from posting.
     */
    private Handler  mPreviewHandler;
    private boolean mVideoRecordStart = false;


    ImgRawDataInfo mRawDataInfo = null;
    /**
     * Detection output arrays, reused for every frame and only touched on the preview thread.
     */
    int[] faceRect = new int[4];
    float[] faceLandmark = new float[2 * 68];

    public TPVideoRecorder(TPMediaRecorder mediarecorder, TPRecordStartCallback recordStartCallback) {
        mTPMediaRecorder = mediarecorder;
        this.mRecordStartCallback = recordStartCallback;
        TPMediaProfile profile = mTPMediaRecorder.getTPMediaProfile();
        if (frameBuffer == null) {
            frameBuffer = new VideoBuffer(profile.videoFrameWidth, profile.videoFrameHeight);
        }
        initBackHandlerThread();
    }


    public void setCameraDatCallBack(ICameraDatCallBack cameraDatCallBack) {
        mCameraDatCallBack = cameraDatCallBack;
    }

    /**
     * Timestamp origin. Message 1 resets firstFrame, so the first frame of each session is encoded
     * at 0 and later frames relative to it.
     */
    private long firstFrameTime = 0;
    private long currentFrame = 0;
    private boolean firstFrame = true;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || data.length == 0) {
            if (TPSystemUtil.isApkDebugable()) {
                TPLogUtils.d("TPVideoRecorder-alex", "onPreviewFrame >>> data is null");
            }
            return;
        }
        if(TPSystemUtil.isApkDebugable()){
        }
        if (frameBuffer != null ) {
            // Copies the shared preview buffer rather than data. That buffer is the one handed to
            // the camera in prepareCamera.
            frameBuffer.setFrame(mTPMediaRecorder.getPreBuffer());
        }
        if (mCameraDatCallBack != null) {
            try {
                // The preview size is read from the live camera parameters and travels in the
                // bundle to the detection thread.
                Camera.Parameters parameters = camera.getParameters();
                if (mTPMediaRecorder.getPreBuffer() != null && mTPMediaRecorder.getPreBuffer().length > 0
                        && mPreviewHandler != null) {
                    int width = parameters.getPreviewSize().width;
                    int height = parameters.getPreviewSize().height;

                    Message msg = new Message();
                    msg.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putInt("prewidth", width);
                    bundle.putInt("preheight", height);
                    msg.setData(bundle);
                    msg.obj = mTPMediaRecorder.getPreBuffer().clone();
                    mPreviewHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any failure here, such as reading the camera parameters, is printed, and the
                // buffer is still handed back to the camera below.
                e.printStackTrace();
            }
        }
        // Gives the buffer back so the camera can fill it again. Face detection reads its own
        // copy of the frame on another thread.
        camera.addCallbackBuffer(mTPMediaRecorder.getPreBuffer());
    }


    /**
     * Does nothing while a write thread is alive, so repeated calls do not start a second loop.
     * mStartTime starts the 2000 ms failure window here.
     */
    public synchronized void startRecord() {
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            if (mHandlerThread != null) {
                mHandlerThread.quit();
            }
            mStartTime = System.currentTimeMillis();
            mHandlerThread = new TPHandlerThread("videoRecorderThread", this);
            mHandlerThread.getHandler().sendEmptyMessageDelayed(1, 300);
        }
    }


    private void writeDataToFile() {
        long timeStamp = 0;
        int intervalTime;
        VideoBuffer.VideoFrame frame;
        intervalTime = NORMAL_RECORDER_INTERVAL;
        frame = frameBuffer.getFrame();
        // getFrame returns null when the next slot has not been filled since it was last read.
        if (frame == null || frame.frame == null) {
            if (TPSystemUtil.isApkDebugable()) {
                TPLogUtils.d("TPVideoRecorder-alex", "writeDataToFile  >>> video frame is null, retry after 10ms");
            }
            intervalTime = SMALL_RECORDER_INTERVAL;
            // Until the first frame succeeds, more than 2000 ms without a frame reports failure
            // and returns without rescheduling, which ends the write loop.
            if (mRecordStartCallback != null
                    && System.currentTimeMillis() - mStartTime > 2000L
                    && !mVideoRecordStart) {
                mRecordStartCallback.onVideoStartFail();
                return;
            }
        } else {
            mStartTime = System.currentTimeMillis();

            if (mTPMediaRecorder.getTPMuxEncoder() != null
                    && frame.frame != null
                    && frame.frame.length > 0) {
                // Example: frames stamped t, t+40 and t+80 ms at speed 0.5 go out as 0, 20 and 40
                // ms, which the encoder turns into 0, 20000 and 40000. The cast drops fractional
                // milliseconds.
                timeStamp = frame.frameTime;
                if(firstFrame){
                    currentFrame = 0;
                    firstFrameTime = timeStamp;
                    firstFrame = false;
                }else {
                    currentFrame = timeStamp - firstFrameTime;
                }
                mTPMediaRecorder.getTPMuxEncoder().encodeVideoFrame(frame.frame,(long)(currentFrame * mTPMediaRecorder.getSpeedRate()));

            }
            // Marks the slot as consumed, so it is not encoded again until the preview writes into
            // it.
            frame.cleanTime();
            // Success is reported once per session, on the first frame taken, even if no mux
            // encoder exists.
            if (mRecordStartCallback != null && !mVideoRecordStart) {
                mRecordStartCallback.onVideoStartSuccess();
                mVideoRecordStart = true;
            }
        }

        // Each pass schedules the next one, so the loop runs until stopRecord removes the pending
        // message or a start failure returns early.
        if (mHandlerThread != null && mHandlerThread.getHandler() != null) {
            mHandlerThread.getHandler().sendEmptyMessageDelayed(2, intervalTime);
        }
    }


    /**
     * Queued write passes are removed before quitting. Clearing every slot's time stops the next
     * startRecord from encoding frames left over from this session.
     */
    public synchronized void stopRecord() {
        if (mHandlerThread != null) {
            mHandlerThread.getHandler().removeCallbacksAndMessages(null);
            mHandlerThread.quit();
            if (frameBuffer != null) {
                frameBuffer.cleanAllTime();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 starts a session by resetting the start flags and entering the write loop;
        // message 2 is one write pass. Returning false lets the Handler's own handleMessage run as
        // well.
        switch (msg.what) {
            case 1:
                mVideoRecordStart = false;
                firstFrame = true;
                if(mHandlerThread.getHandler() != null) {
                    mHandlerThread.getHandler().sendEmptyMessage(2);
                }
                break;

            case 2:
                writeDataToFile();
                break;

            default:
                break;
        }

        return false;
    }


    /**
     * TPMediaRecorder.stop polls this until it is false before closing the encoder.
     */
    public boolean isAlive(){
        if (mHandlerThread != null ) {
            return mHandlerThread.isAlive();
        }

        return false;
    }

    /**
     * Only the face-detection thread is stopped here; the write thread is ended by stopRecord.
     */
    public void destory() {
        if(mPreviewHandler != null){
            mPreviewHandler.removeCallbacksAndMessages(null);
            mPreviewHandler = null;
        }
        if(mVideoRecorderThread != null){
            mVideoRecorderThread.quit();
        }
    }



    /**
     * Started from the constructor, so the detection thread exists before recording starts and
     * runs until destory.
     */
    private void initBackHandlerThread(){
        mVideoRecorderThread = new HandlerThread("TPVideoRecorder");
        mVideoRecorderThread.start();
        mPreviewHandler = new Handler(mVideoRecorderThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    case 3:
                    {
                        try{


                                try {
                                    if (mCameraDatCallBack != null) {
                                        // Created once and reused, so the callback receives the
                                        // same info object for every frame.
                                        if (mRawDataInfo == null) {
                                            mRawDataInfo = new ImgRawDataInfo();
                                        }
                                        byte[] frameData = (byte[]) msg.obj;
                                        if (frameData != null && frameData.length > 0) {
                                            int faceNum = 0;
                                            // 人脸检测
                                             faceNum =  AliFace.DetectFaceAndLandmark(
                                             frameData, false,
                                            faceRect, faceLandmark);
                                            // Width and height come from the message, as read on
                                            // the camera thread when the frame arrived.
                                            int width = msg.getData().getInt("prewidth");
                                            int height = msg.getData().getInt("preheight");
                                            mRawDataInfo.updateFaceRect(faceNum,faceRect,faceLandmark);
                                            mRawDataInfo.updateRawDateInfo(frameData,width,height,FilterConstants.Format_YUV420SP_NV21);
                                            // When no face was found, the shared arrays are zeroed
                                            // after being passed on, so they sit at zero until the
                                            // next detection fills them.
                                            if(faceNum <= 0 && faceRect != null && faceLandmark != null){
                                                Arrays.fill(faceRect, 0);
                                                Arrays.fill(faceLandmark, 0f);
                                            }else{
                                                if(faceRect == null || faceLandmark == null) {
                                                    faceRect = new int[4];
                                                    faceLandmark = new float[2 * 68];
                                                }
                                            }
                                            mCameraDatCallBack.cameraPreviewFrame(mRawDataInfo);
                                        }
                                    }
                                }catch(Exception e) {
                                    // A detection or callback failure is printed, and the thread
                                    // goes on handling later frames.
                                    e.printStackTrace();
                                }

                        }catch(Throwable t){
                            throw t;
                        }

                    }

                    break;
                    default:
                        break;
                }
            }

        };

    }

}
