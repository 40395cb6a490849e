/*
 * Runs an RTMP live session on top of LiveController. startLive builds a sender and a processor,
 * installs the processor, asks the sender to connect and registers a capture listener. When the
 * sender reports it is connected, the inherited start() begins capture; a disconnect calls stop().
 * Capture start and capture errors are reported to the OnLiveListener on the main thread through a
 * WeakHandler. setLiveListener must be called before capture events arrive, because the posted
 * runnables call mLiveListener without a null check. Mirroring applies only to the front camera.
 */
package com.garbeto.rtc.uploader;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;

import com.garbeto.rtc.common.LiveRtpLog;
import com.garbeto.rtc.sender.rtmp.RtmpSender;
import com.youku.laifeng.capture.ICaptureListener;
import com.youku.laifeng.capture.camera.CameraInfo;
import com.youku.laifeng.capture.utils.WeakHandler;
import com.youku.laifeng.livebase.controller.LiveController;
import com.youku.garbeto.livebase.data.StreamInfo;
import com.youku.garbeto.livebase.listener.OnLiveListener;
import com.youku.garbeto.livebase.listener.StartError;
import com.youku.garbeto.livebase.listener.StopCase;

public class LiveRtmpController extends LiveController {

    private RtmpSender mRtmpSender;
    private LFRtmpProcessor mRtmpProcessor;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread raised
     * the capture event.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());
    private OnLiveListener mLiveListener;

    public LiveRtmpController(Context context) {
        super(context);
        // mContext is inherited from LiveController.
        this.mContext = context;

    }

    @Override
    public void setLiveListener(OnLiveListener onLiveListener) {
        mLiveListener = onLiveListener;
    }

    @Override
    public void setStreamInfo(StreamInfo streamInfo) {

    }

    @Override
    public void setAudioAec(boolean isChecked) {
        super.setAudioAec(isChecked);
    }

    public void setLogLevel(int level) {

    }

    @Override
    public void startLive() {
        LiveRtpLog.d("Start Connecting");
        // The publish address is fixed in code, and each startLive call builds a new sender and
        // processor for it.
        String rtmpUrl = "rtmp://203.0.113.10/live/stream";
        mRtmpSender = new RtmpSender(rtmpUrl);
        mRtmpSender.setSenderListener(mSenderListener);
        mRtmpProcessor = new LFRtmpProcessor(mRtmpSender);
        // The processor is installed before connect() so it is already in place when onConnected
        // triggers start().
        setProcessor(mRtmpProcessor);
        mRtmpSender.connect();
        setCaptureListener(mCaptureListener);
    }

    private RtmpSender.OnSenderListener mSenderListener = new RtmpSender.OnSenderListener() {
        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnected() {
            // Capture, and with it packet flow, begins only after the RTMP connection is up.
            start();
        }

        @Override
        public void onDisConnected() {
            // A dropped connection stops capture through the same inherited stop() that stopLive
            // uses.
            stop();
        }

        @Override
        public void onPublishFail() {

        }

        @Override
        public void onNetGood() {

        }

        @Override
        public void onNetBad() {

        }
    };

    private ICaptureListener mCaptureListener = new ICaptureListener() {
        @Override
        public void onStart() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener hears onLiving only once capture has actually started, not when
                    // the connection is made.
                    mLiveListener.onLiving();
                }
            });
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onFirstAudio() {

        }

        @Override
        public void onFirstVideo() {

        }

        @Override
        public void onAudioFormat() {

        }

        @Override
        public void onVideoFormat() {

        }

        @Override
        public void onError(int error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Every capture error, whatever its code, is reported as a connect failure
                    // followed by a stop with the network-off cause.
                    mLiveListener.onStartError(StartError.CONNECT_ERROR);
                    mLiveListener.onStop(StopCase.NETWORK_OFF);
                }
            });
        }
    };

    @Override
    public void stopLive() {
        stop();
    }

    @Override
    public void pauseLive() {

    }

    @Override
    public void resumeLive() {

    }

    public void switchCameraWithMirror(boolean isMirror) {
        // The camera is switched first so that getCameraInfo describes the new camera when the
        // mirror decision is made.
        super.switchCamera();
        CameraInfo info = getCameraInfo();
        if (info != null) {
            if (info.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // A front camera honours the caller's choice; any other facing forces mirroring
                // off.
                mirror(isMirror);
            } else {
                mirror(false);
            }
        }
    }

    public void setMirror(boolean isMirror) {
        // With no camera info available, the mirror state is left untouched.
        CameraInfo info = getCameraInfo();
        if (info != null) {
            if (info.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mirror(isMirror);
            } else {
                mirror(false);
            }
        }
    }

    @Override
    public void releaseLive() {
        super.release();
    }
}
