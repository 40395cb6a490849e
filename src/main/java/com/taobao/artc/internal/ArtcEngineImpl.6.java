package com.taobao.artc.internal;

import android.content.Context;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.api.IArtcExternalVideoCapturer;
import com.taobao.artc.utils.ArtcDeviceInfo;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.utils.ArtcUT;
import com.taobao.artc.utils.Preconditions;
import com.taobao.trtc.api.TrtcDefines;
import com.taobao.trtc.capture.CameraManualFocusCompat;
import com.taobao.trtc.signal.TrtcSignalChannel;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoCapturer;

/**
 * Engine facade that forwards most calls to native code through execute(), so callers return
 * before the native work runs. Flags such as signalStatus and mChannelId are updated on the
 * caller's thread first.
 */
public class ArtcEngineImpl extends ArtcEngine {
    private Context mContext = null;
    private VideoCapturer videoCapturer;
    private ArtcExternalVideoProcess externalVideoProcess;
    private AtomicBoolean isInitedEngine;
    private AtomicBoolean videoCapturerStopped;
    private static ArtcConfig artcConfig_;
    private AConstants.ArtcChannelProfile chProfile;
    private boolean isBroadcaster;
    private boolean inRestart;
    private static String storeBizId = "";
    private static String storeChannelExtInfo = "";
    private ArtcEngineEventProxy mArtcEngineEventProxy = new ArtcEngineEventProxy();
    private int signal_version_;

    private boolean enableVideo_;
    private int videoWidth;
    private int videoHeight;
    private int localRole;

    /* for mic-on/off */
    private boolean local_audio_muted;

    CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler;
    private int mAudioCaptureVolume;

    @Override
    public String getUserId() throws ArtcException {
        Preconditions.checkNotNull("artc config is null", artcConfig_);
        return artcConfig_.getLocalUserId();
    }

    @Override
    public void setVideoLayout(final ArtcVideoLayout layout, final boolean permillage) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setVideoLayout, size:" + layout.desc.size() + ", permillage: " + permillage);
        ArtcUT.apiCommit("setVideoLayout, size:" + layout.desc.size() + ", permillage: " + permillage);
        // With video disabled the whole call is ignored, including the native layout update.
        if (!enableVideo_) {
            return;
        }

        // A camera capturer gets the whole layout, while an external capturer only gets the sub
        // stream size. Any other capturer type goes straight to the native call.
        if (checkCaptureIsCameraCapture()) {
            ((CameraVideoCapturer) videoCapturer).setVideoLayout(layout);
        } else if (checkCaptureIsExternalCapture()) {
            //for external capture,  only set sub capture size
            ((CameraManualFocusCompat) videoCapturer).setVideoSize(
                IArtcExternalVideoCapturer.CapturerType.SUB, layout.sub_width, layout.sub_height);
        }

        execute(new Runnable() {
            @Override
            public void run() {
                nativeSetVideoLayout(layout.desc, layout.bg_color, layout.bg_width, layout.bg_height, permillage);
            }
        });
    }

    @Override
    public void setVideoLayout(ArtcVideoLayout layout) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setVideoLayout, size:" + layout.desc.size());
        ArtcUT.apiCommit("setVideoLayout, size:" + layout.desc.size());
        // Width and height are swapped on purpose here: the background takes videoHeight as its
        // width and videoWidth as its height. For example, a 640x360 capture gives a 360x640
        // background. Permillage is then forced to true.
        layout.bg_width = videoHeight;
        layout.bg_height = videoWidth;
        setVideoLayout(layout, true);
    }

    @Override
    public void setBroadcast(final String rtmp_url) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setBroadcast, rtmp: ", rtmp_url);
        ArtcUT.apiCommit("setBroadcast");
        isBroadcaster = true;
        localRole = 1;
        execute(new Runnable() {
            @Override
            public void run() {
                // videoWidth is read when the task runs, not when setBroadcast is called. Any
                // width other than 640 or 1280 falls back to 999000 bps.
                int bitrate = 999000;
                switch (videoWidth) {
                    case 640:
                        bitrate = 700000;
                        break;
                    case 1280:
                        bitrate = 1500000;
                        break;
                    default:
                        break;
                }
                nativeSetBroadcast(rtmp_url, bitrate);
            }
        });
    }

    @Override
    public void createChannel(String bizId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "createChannel, bizId: " + bizId);

        createChannel2(bizId, "");
    }

    @Override
    public void createChannel2(final String bizId, final String channel_ext) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "createChannel2, bizId: " + bizId);
        ArtcUT.apiCommit("createChannel");
        // storeBizId is static, so it is shared by every engine instance. A null channel_ext keeps
        // the previously stored ext info instead of clearing it.
        storeBizId = bizId;
        if (channel_ext != null) {
            storeChannelExtInfo = channel_ext;
        }

        execute(new Runnable(){
            @Override
            public void run(){
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]createChannel2 ++");
                String chId = nativeCreateChannel(bizId, storeChannelExtInfo);
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onCreateChannelSuccess(chId);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]createChannel2 --");
            }
        });
    }

    /**
     * Unlike createChannel2, this runs the native call synchronously on the caller's thread and
     * returns its id directly.
     */
    static public String createChannel(String bizId, String option1, String option2) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "static createChannel, bizId: " + bizId);
        ArtcUT.apiCommit("static createChannel");
        storeBizId = bizId;
        String ucid = nativeCreateChannel2(bizId, option1, option2);

        return ucid;
    }

    private String mChannelId = "";
    private int signalStatus;

    @Override
    public void joinChannel(String channelId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "joinChannel, channelId: " + channelId);
        // The capture volume is reset to -1 on each plain join and leave. joinChannel2 and
        // leaveChannel2 called directly keep the current value.
        mAudioCaptureVolume = -1;
        joinChannel2(channelId, "", "");
    }

    private String mJoinChannelOption;
    private String mJoinChannelExtention;

    @Override
    public void joinChannel2(String channelId, String joinChannelOption, String joinChannelExtention) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "joinChannel2, channelId: " + channelId, ", signal_version_:" + signal_version_);
        ArtcUT.apiCommit("joinChannel: " + channelId);

        Preconditions.checkNotNull("joinchannel var error", channelId);
        // Init must have happened first. artcConfig_ is dereferenced below without its own null
        // check.
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());
        formatUtCommit(artcConfig_.getServiceName(), "joinChannel", channelId);

        artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs);

        mJoinChannelOption = joinChannelOption;
        mJoinChannelExtention = joinChannelExtention;

        if (channelId != null) {
            mChannelId = channelId;
            // States 5 and 6 reject a repeated join. Status 5 is set before the asynchronous
            // native join, so a second call made while the first is still queued is dropped. Only
            // leaveChannel2 moves it on, to 10.
            if (signalStatus == 6 ||
                    signalStatus == 5) {
                ArtcLog.e("ArtcEngineImpl", "joinChannel2, invalid state: " + signalStatus);
                return;
            }
            signalStatus = 5;
            checkNeedInitAudioManager();
            joinChannelInternal(mChannelId);
        } else {
            ArtcLog.e("ArtcEngineImpl", "joinChannel2, empty channelId");
        }
    }

    private void joinChannelInternal(final String channelId) throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]joinChannelInternal start");
                String networkType = ArtcDeviceInfo.getNetworkState(mContext);
                String intranetIp = ArtcNetworkInfo.getIpAddress(mContext);
                ArtcUT.setChannelId(channelId);
                ArtcLog.e("ArtcEngineImpl", "joinChannelInternal, networkType: " + networkType + ", intranetIp: " + intranetIp);
                nativeJoinChannel(channelId, networkType, intranetIp);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]joinChannelInternal end");
            }
        });
    }

    @Override
    public void leaveChannel() throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "leaveChannel, channelId: " + mChannelId);
        mAudioCaptureVolume = -1;
        leaveChannel2("", "", TrtcDefines.TrtcStopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
    }

    @Override
    public void leaveChannel2(String proxChannelId, final String extension, TrtcDefines.TrtcStopLiveReason reason) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "leaveChannel2, channelId: " + mChannelId);
        ArtcUT.apiCommit("leaveChannel2");

        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());

        String protocal = artcConfig_.protocal();
        // This check throws before any state changes. A failed leave therefore keeps signalStatus
        // and mChannelId as they were.
        if (protocal.equals(TrtcSignalChannel.signalAccs)
            && artcConfig_.isCheckAccsConnection()
            && !ArtcGlobal.isAccsConnectd) {
            throw new ArtcException("accs is NOT available");
        }

        // Preview must be stopped before leaving. This is skipped for the broadcast profile and
        // while inRestart is set, so the capturer keeps running in those cases.
        if (enableVideo_ && videoCapturer != null && !videoCapturerStopped.get()) {
            ArtcLog.e("ArtcEngineImpl", "leaveChannel2, should stop preview first, channelId: " + mChannelId);
            ArtcUT.apiCommit("leaveChannel2, should stop preview first");
            if (chProfile != AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST && !inRestart) {
                setRemoteView(null);
                stopPreview2("");
            }
        }

        // Call duration is reported only for non-broadcasters. isBroadcaster is set to true only
        // by setBroadcast.
        if (!isBroadcaster) {
            checkNeedNotifyCallDuration();
        }

        signalStatus = 10;
        mChannelId = "";
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]leaveChannel2 ++");
                long startTs = System.currentTimeMillis();
                nativeLeaveChannel(mChannelId, extension);
                if (mArtcEngineEventProxy != null) {
                    // Elapsed time is in milliseconds and is cast to int for the callback.
                    long elapsedTime = System.currentTimeMillis() - startTs;
                    mArtcEngineEventProxy.onLeaveChannelSuccess((int) elapsedTime);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]leaveChannel2 --");
            }
        });
    }

    @Override
    public void stopPreview() {
        ArtcLog.e("ArtcEngineImpl", "stopPreview");
        stopPreview2("");
    }

    @Override
    public void stopPreview2(final String extention) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "stopPreview2, enableVideo_: " + enableVideo_);
        ArtcUT.apiCommit("stopPreview");
        if (!enableVideo_) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]stopPreview2 ++");
                // The stopped flag is set before the capturer is stopped, so a second queued
                // stopPreview2 skips the whole block and nativeStopPreview runs once per start.
                if (!videoCapturerStopped.get()) {
                    videoCapturerStopped.set(true);
                    // An external video process whose captureRole is not 1 takes priority over
                    // videoCapturer. In that case the camera capturer is not stopped here.
                    if (externalVideoProcess != null
                            && externalVideoProcess.captureRole() != 1) {
                        ArtcLog.e("ArtcEngineImpl", "stop external capture");
                        externalVideoProcess._onCaptureStopped();
                        externalVideoProcess._setCaptureObserver(null);
                        externalVideoProcess._unprepare();
                    } else if (videoCapturer != null) {
                        ArtcLog.i("ArtcEngineImpl", "stopPreview", "stop video source.");
                        try {
                            videoCapturer.stopCapture();
                        } catch (InterruptedException e) {
                            ArtcLog.e("ArtcEngineImpl", "stopPreview", e);
                        }
                    }

                    nativeStopPreview();
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]stopPreview2 --");
            }
        });
    }

    @Override
    public void switchCamera() throws ArtcException {
        ArtcUT.apiCommit("switchCamera");
        ArtcLog.e("ArtcEngineImpl", "switchCamera");
        switchCamera(null);
    }

    @Override
    public void switchCamera(String cameraDeviceName) throws ArtcException {
        ArtcUT.apiCommit("switchCamera, name: " + cameraDeviceName);
        ArtcLog.e("ArtcEngineImpl", "switchCamera, name: " + cameraDeviceName);

        switchCamera(cameraDeviceName, cameraSwitchHandler);
    }

    @Override
    public String[] getCameraNames() throws ArtcException {
        String[] names = null;

        if (!enableVideo_) {
            return null;
        }

        if (checkCaptureIsCameraCapture()) {
            ArtcLog.i("ArtcEngineImpl", "switchCamera start");
        } else {
            ArtcLog.e("ArtcEngineImpl", "switchCamera fail as video caputurer is not a camera");
        }

        ArtcLog.e("ArtcEngineImpl", "getCameraNames, names: " + Arrays.toString(names));

        return names;
    }

    @Override
    public String getCurrentCameraName() throws ArtcException {
        String cameraName = null;

        if (!enableVideo_) {
            return null;
        }

        if (checkCaptureIsCameraCapture()) {
            ArtcLog.i("ArtcEngineImpl", "switchCamera start");
        } else {
            ArtcLog.e("ArtcEngineImpl", "switchCamera fail as video caputurer is not a camera");
        }

        ArtcLog.e("ArtcEngineImpl", "getCurrentCameraName, name: " + cameraName);

        return cameraName;
    }

    /**
     * The camera check runs inside the task, so the capturer type is tested when the switch
     * executes rather than when it is requested.
     */
    public void switchCamera(final String cameraDeviceName, final CameraVideoCapturer.CameraSwitchHandler switchEventsHandler) {
        ArtcLog.e("ArtcEngineImpl", "switchCamera ...");

        if (!enableVideo_) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                if (checkCaptureIsCameraCapture()) {
                    ArtcLog.i("ArtcEngineImpl", "switchCamera start");
                    CameraVideoCapturer capturer = (CameraVideoCapturer)videoCapturer;
                    // only switching to the next camera is supported
                    if (cameraDeviceName == null) {
                        capturer.switchCamera(switchEventsHandler);
                    }

                } else {
                    ArtcLog.e("ArtcEngineImpl", "switchCamera fail as video caputurer is not a camera");
                }
            }
        });
    }

    @Override
    public void swapScreen() {
        ArtcLog.i("ArtcEngineImpl", "swapScreen");
        ArtcUT.apiCommit("swapScreen");

        if (!enableVideo_) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                nativeSwapScreen();
            }
        });
    }

    @Override
    public void muteLocalAudioStream(final boolean mute) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "muteLocalAudio", "mute", mute);
        ArtcUT.apiCommit("muteLocalAudioStream: " + mute);

        // The mute state is recorded immediately on the caller's thread, ahead of the queued
        // native call.
        local_audio_muted = mute;
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteLocalAudioStream ++");
                nativeMuteLocalAudioStream(mute);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteLocalAudioStream --");
            }
        });
    }

    @Override
    public void muteRemoteAudioStream(final boolean mute) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "muteRemoteAudio", "mute", mute);
        ArtcUT.apiCommit("muteRemoteAudioStream: " + mute);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteAudioStream ++");
                nativeMuteRemoteAudioStream(mute);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteAudioStream --");
            }
        });
    }

    @Override
    public void muteRemoteAudioStream(final boolean mute, final String userid) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "muteRemoteAudio", "mute", mute, "userid", userid);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteAudioStream2 ++");
                nativeMuteRemoteAudioStream2(mute, userid);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteAudioStream2 --");
            }
        });
    }

    @Override
    public void turnOffLocalVideo(final boolean off) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "turnOffLocalVideo", "off", off);
        // Turning video off stops the preview before the native call. Turning it back on does not
        // restart the preview.
        if (off) {
            stopPreview();
        }

        execute(new Runnable() {
            @Override
            public void run() {
                nativeTurnOffLocalVideo(off);
            }
        });
    }

    @Override
    public void switchMedia(final String channelId, final String userid, final int type, final int enable) {
        ArtcLog.e("ArtcEngineImpl", "setMediaSwitch", "channelId", channelId, "userid", userid, "type", type, "enbale", enable);

        execute(new Runnable() {
            @Override
            public void run() {
                nativeSwitchMedia(channelId, userid, type, enable);
            }
        });
    }

    @Override
    public void muteLocalVideoStream(final boolean mute) {
        if (!enableVideo_) {
            return;
        }
        ArtcLog.e("ArtcEngineImpl", "muteLocalVideo", "mute", mute);
        ArtcUT.apiCommit("muteLocalVideoStream: " + mute);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteLocalVideoStream ++");
                nativeMuteLocalVideoStream(mute);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteLocalVideoStream --");
            }
        });
    }

    @Override
    public void muteRemoteVideoStream(final boolean mute) throws ArtcException {
        if (!enableVideo_) {
            return;
        }
        ArtcLog.e("ArtcEngineImpl", "muteRemoteVideo", "mute", mute);
        ArtcUT.apiCommit("muteRemoteVideoStream: " + mute);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteVideoStream ++");
                nativeMuteRemoteVideoStream(mute);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteVideoStream --");
            }
        });
    }

}
