package com.taobao.artc.internal;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcAttendee;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcCustomSei;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcPeerDeviceInfo;
import com.taobao.artc.api.ArtcSpeakerHandle;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.utils.AThreadPool;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.utils.ArtcUT;
import com.taobao.common.inspector.DeviceInspector;
import com.taobao.common.inspector.SystemProperties;
import com.taobao.trtc.api.ITrtcObserver;
import com.taobao.trtc.api.TrtcDefines;
import com.taobao.trtc.video.CameraManualFocusCompat;
import com.taobao.trtc.video.ExternalVideoRender;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglRenderer;
import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

public class ArtcEngineImpl extends ArtcEngine {
    private String mChannelId = "";
    private VideoCapturer videoCapturer = null;
    private ArtcEngineEventProxy mArtcEngineEventProxy = new ArtcEngineEventProxy();
    private boolean enableFaceBeauty = false;

    private ArtcSpeakerHandle speakerHandler;

    private ArtcExternalAudioProcess externalAudioProcess;

    private class TestFrameListener implements EglRenderer.FrameListener {
        @Override
        public void onFrame(final Bitmap bitmap) {

        }
    }

    /**
     * The speaker list is delivered on the event executor, not the calling thread. The handler is
     * checked when the task runs, so clearing it before then drops the event.
     */
    private void onActiveSpeakers(final String speakers[]) {
        executeEvent(new Runnable() {
            @Override
            public void run() {
                // A null handler here means nobody is listening, and the speaker list is discarded
                // without error.
                if (null != speakerHandler) {
                    speakerHandler.onActiveSpeakers(speakers);
                }
            }
        });
    }

    /**
     * The channel id is read when the task runs, not when it is posted, so a channel change in
     * between reports the attendees under the newer id.
     */
    private void onUserInChannel(final ArtcAttendee[] attendees) {
        executeEvent(new Runnable() {
            @Override
            public void run() {
                if (null != mArtcEngineEventProxy) {
                    mArtcEngineEventProxy.onAttendeesInChannel(mChannelId, attendees);
                }
            }
        });
    }

    /**
     * This and the proxy callbacks below run synchronously on the caller's thread, unlike the two
     * executeEvent-based callbacks above. A slow proxy therefore blocks whoever invoked them.
     */
    private void onCreateBackgroundView() {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onCreateBackgroundView();
        }
    }

    private void onShowBackgroundView() {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onShowBackgroundView();
        }
    }

    private void onHideBackgroundView() {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onHideBackgroundView();
        }
    }

    private void onUserPublishVideo(String userId){
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onUserPublishVideo(userId);
        }
    }

    private void onUserUnpublishVideo(String userId){
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onUserUnpublishVideo(userId);
        }
    }

    private void onRinging(String localUserId, String fromUserId, String channelId, String extend, String peers) {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onRinging(localUserId, fromUserId, channelId, extend, peers);
        }
    }

    private void onUserMutedLocal(String userId, String track, int kind, boolean muted, String originMuteList) {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onUserMutedLocal(userId, track, kind, muted, originMuteList);
        }
    }

    private void onUserSwitchedMedia(String userId, String track, int kind, boolean enable, String originMuteList) {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onUserSwitchedMedia(userId, track, kind, enable, originMuteList);
        }
    }

    private void onSwitchMedia(String userId, String channelId, int kind, boolean enable, String originMuteList) {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onSwitchMedia(userId, channelId, kind, enable, originMuteList);
        }
    }

    /**
     * Returns 0 when no supported codec name matches or the factory yields no encoder. Callers
     * must treat 0 as "no native encoder". Matching ignores case, so "h264" finds "H264". The loop
     * does not stop at the first match, so the handle from the last matching entry is the one
     * returned.
     */
    private static long createMediaCodecEncoder(String codecType) {

        ArtcLog.i("ArtcEngineImpl", " try createMediaCodecEncoder, ", codecType);

        long nativeEncodrDecoder = 0;
        VideoEncoderFactory factory = MediaCodecVideoEncoder.createFactory();

        VideoCodecInfo[] infos = factory.getSupportedCodecs();
        for (VideoCodecInfo info : infos) {

            if(info.name.equalsIgnoreCase(codecType)) {

                VideoEncoder encoder = factory.createEncoder(info);
                if(encoder != null) {
                    // Only a non-null encoder replaces the 0 default. A null from the factory
                    // leaves the earlier value in place.
                    nativeEncodrDecoder = encoder.createNativeVideoEncoder();

                    ArtcLog.i("ArtcEngineImpl", "createMediaCodecEncoder, create native encoder, ",
                            Long.toHexString(nativeEncodrDecoder));
                }
            }

        }

        return nativeEncodrDecoder;
    }

    /**
     * Same rules as the encoder path: 0 means no native decoder, names match ignoring case, and
     * the last matching entry with a non-null decoder decides the result.
     */
    private static long createMediaCodecDecoder(String codecType) {

        ArtcLog.i("ArtcEngineImpl", "try createMediaCodecDecoder, ", codecType);

        long nativeEncodrDecoder = 0;
        VideoDecoderFactory factory = MediaCodecVideoDecoder.createFactory();

        VideoCodecInfo[] infos = factory.getSupportedCodecs();
        for (VideoCodecInfo info : infos) {

            if(info.name.equalsIgnoreCase(codecType)) {

                VideoDecoder decoder = factory.createDecoder(info);
                if(decoder != null) {
                    // The handle is logged in hex so it can be compared with native-side logs.
                    nativeEncodrDecoder = decoder.createNativeVideoDecoder();

                    ArtcLog.i("ArtcEngineImpl", "createNativeVideoDecoder, create native decoder, ", Long.toHexString(nativeEncodrDecoder));
                }
            }
        }

        return nativeEncodrDecoder;
    }


    private void onRecordFromFileEos() {

        ArtcLog.e("ArtcEngineImpl", "onRecordFromFileEos");

        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onRecordFromFileEos();
        }
    }

    /**
     * This sets the key-frame interval through a static setter on MediaCodecVideoEncoder, so it
     * affects every encoder that reads the setting, not just this engine.
     */
    private static void setKeyInterval4MC(int xInterval) {
        MediaCodecVideoEncoder.setKeyInterval(xInterval);
    }

    /**
     * The audio data goes only to the registered external processor. With none registered the call
     * has no effect.
     */
    private void OnAudioObserverData(int dataType, int channels, boolean isOneChannelAudio, int sample_rate, boolean isWriteFile, boolean isModifyData) {

        if (null != externalAudioProcess) {
            externalAudioProcess.onAudioData(dataType, channels, isOneChannelAudio, sample_rate, isWriteFile, isModifyData);
        }
    }

    // 用来判断用户是ArtcCamera还是ArtcExternal的
    private boolean checkCaptureIsCameraCapture() {
        // The instanceof check alone already rejects null. The explicit null test just makes that
        // explicit.
        return null != videoCapturer && videoCapturer instanceof CameraVideoCapturer;
    }
    private boolean checkCaptureIsExternalCapture() {
        return null != videoCapturer && videoCapturer instanceof CameraManualFocusCompat;
    }

    /**
     * Runs the command with no delay on the shared pool.
     */
    private void execute(Runnable command) {
        execute(command, 0L);
    }

    /**
     * Work posted here goes to the general pool, while executeEvent uses the separate event
     * executor. The two are not ordered with respect to each other.
     */
    private void execute(Runnable command, long delayMs) {
        AThreadPool.execute(command, delayMs);
    }

    private void executeEvent(Runnable command) {
        AThreadPool.executeEvt(command);
    }

    // Prefer the current channel id when one is set and differs from the given one
    private String checkNeedUpdateChannelId(String channelId) {
        String ch = channelId;
        // isEmpty is safe here only because mChannelId starts as "" rather than null. Assigning
        // null to it would make this line throw.
        if(!mChannelId.isEmpty() && mChannelId.compareTo(ch) != 0) {
            ArtcLog.d("ArtcEngineImpl", "UpdateChannelId to:" + mChannelId);
            ch = mChannelId;
        }

        return ch;
    }



    // Inspector部分
    private final DeviceInspector mInspector;

    /**
     * The inspector is scheduled on the same executor that delivers engine events, so its periodic
     * work shares that thread with event callbacks. With no inspector this does nothing.
     */
    private void tryStartInspector() {
        if(null != mInspector) {
            ScheduledThreadPoolExecutor exec = AThreadPool.getEventExecutor();
            mInspector.start(exec, 6000L);
        }
    }

    /**
     * Safe to call with no inspector. Calling it without a prior start is passed straight to the
     * inspector.
     */
    private void tryStopInspector() {
        if(null != mInspector) {
            mInspector.stop();
        }
    }

    /**
     * The model is always overwritten. Board and chipset keep whatever the config already held
     * when the property or the inspector returns null.
     */
    private void fillDeviceInfo(ArtcConfig config) {
        // "model"
        config.model = android.os.Build.MODEL;

        // "board"
        String board = SystemProperties.get("ro.board.platform");
        if (null != board) {
            config.board = board;
        }
        // "chipset"
        com.taobao.common.inspector.model.ChipsetDescription info = getChipsetDescription();
        // A description with a null name is skipped, so config.chipset is never set to null here.
        if (null != info && null != info.name) {
            config.chipset = info.name;
        }
    }

    /**
     * Reporting is skipped when there is no inspector or no description. Otherwise the whole
     * description is sent as JSON.
     */
    private void sendChipsetDescription() {
        com.taobao.common.inspector.model.ChipsetDescription info = getChipsetDescription();
        if (null != info) {
            ArtcUT.commitUt("device_info", "chipset", JSON.toJSONString(info));
        }
    }

    /**
     * Null whenever no inspector exists, so every caller must check the result.
     */
    @Nullable
    private com.taobao.common.inspector.model.ChipsetDescription getChipsetDescription() {
        if (null != mInspector) {
            return mInspector.getChipsetDescription();
        }

        return null;
    }

    /**
     * These static thread-ready callbacks only log. The thread whose readiness they report is
     * named by each method.
     */
    public static void onNetworkThreadReady() {
        ArtcLog.i("ArtcEngineImpl", "onNetworkThreadReady");
    }

    public static void onWorkerThreadReady() {
        ArtcLog.i("ArtcEngineImpl", "onWorkerThreadReady");
    }

    public static void onSignalingThreadReady() {
        ArtcLog.i("ArtcEngineImpl", "onSignalingThreadReady");
    }


    /**
     * Clamps the value into [min, max], for example min 0, max 1, value 1.5 gives 1. A NaN fails
     * both comparisons and is returned as is. The result is meaningful only when min <= max.
     */
    private float checkFloatRange(float min, float max, float value) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * The int results of these native calls are status codes whose meaning is defined on the
     * native side.
     */
    private native int nativeInitialize(ArtcConfig config, int width);
    private native int nativeUnInitialize();

    private native int nativeSetLocalView(SurfaceViewRenderer localView);
    private native int nativeSetBackgroundView(SurfaceViewRenderer backgroundView);
    private native int nativeSetRemoteView(SurfaceViewRenderer remoteView, String accountuid);
    private native int nativeJoinChannel(String channelId, String channelName, String extra);
    private native int nativeStartPreview();
    private native int nativeStopPreview();
    private native int nativeLeaveChannel(String channelId, String extra);
    private native void nativeEnableFaceBeauty(boolean enable);
    private native boolean nativeIsBeautyRuning();
    private native int nativeMuteLocalVideoStream(boolean mute);
    private native int nativeMuteLocalAudioStream(boolean mute);
    private native int nativeMuteRemoteVideoStream(boolean mute);
    private native int nativeMuteRemoteAudioStream(boolean mute);
    private native int nativeMuteRemoteAudioStream2(boolean mute, String uid);
    private native int nativeTurnOffLocalVideo(boolean bOff);
    private native void nativeSendMessage(String userId, String extra);
    private native int nativeSetVideoProfile(int profile, boolean isLandscape);
    private native int nativeSetAudioOutputVolume(float level);
    private native int nativeSetUserId(String userId);
    private native void nativePreferHardwareEncoder(int enable);
    private native void nativeSetFaceBeautyParam(float w0, float w1, float w2, float w3, float w4, float w5, float w6, float w7, float w8);
    private native int nativeSetVideoMinMaxBitrate(int minBitrate, int maxBitrate);
    private native int nativeSetChannelProfile(int channelProfile, boolean bSpeakerphone, boolean bHighQuality);
    private native int nativeSendCustomSei(String userId, String channelName, boolean success);
    private native int nativeEncodeVideoCustomFrame(String path, int time);
    private native void nativeInitEnv(Context ctx, long arg);
    private native void nativeInitializeVideoCapturer(Context ctx, VideoCapturer capture, long height, VideoCapturer.CapturerObserver observer);
    private native void nativeRegisterExternalAudioProcess(ArtcExternalAudioProcess externalAudioProcess);
    private native  boolean nativeIsVideoHardwareEncoderRuning();
    private native int nativeSetCustomSei(ArtcCustomSei arg, String userId, String channelId);


    private native int nativePresetConfig(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6);

    private native int nativeSwitchMedia(String userId, String channelId, int trackKind, int media);
    private native int nativeSetBroadcast(String chikanlId, int engineMode);
    private native String nativeCreateChannel(String userId, String channelId);
    private native int nativeSetCallTimeout(int timeoutMs);
    private native int nativeCall(String userId, String peerId, int localVideoMode, int remoteVideoMode, String extra, int msgType, int ext);
    private native int nativeInvite(String curUserId,String peerId, String extra);
    private native int nativeAnswer(String userId, String fromId, String peerId, int localVideoMode, int remoteVideoMode, boolean buildMainChannel, String extra, int network, int simulcastMode);

    private native int nativeCallList(String curUserId, ArrayList<ArtcPeerDeviceInfo> arg, int type, String extra);

    private native int nativeKick(String kicker, String kickee, String extra);
    private native int nativeCancelCall(String userId, String channelId, String extra);
    private native int nativeCallPstn(String localUserId, String phoneUserId,String channelId, String token, int type, String extra);
    private native int nativeCancelCallPstn(String localUserId, String phoneUserId,String channelId, String token,String extra);

    private native int nativeCancelCallDevices(String curUserId,  ArrayList<ArtcPeerDeviceInfo> peerId, String extra);
    private native int nativeSetVideoLayout(  ArrayList<ArtcVideoLayout.ArtcVideoRect> rectArrayList, int width, int height, int watermarckMode, boolean hasBus);
    private native  int nativeSetExternalView(ExternalVideoRender renderView, String renderUserId);
    private native int nativeSetDisplayPixel( int width,  int height, boolean canFullscreen);
    private native int nativeSwapScreen();
    private native String nativeGetMANAppKey();
    private native String nativeGetMANAppSecret();
    private native int nativeGetConfig();
    private native int nativeSetVideoMirror(boolean active);
    private native int nativeSetTransportProfile( int mode, int enableActiveProbeMode);

    private static native String nativeSdkVersion();
    private static native String nativeCreateChannel2(String peerId, String channelId, String extra);

    // ArtcAudioStreams.
    private native int nativeStartAudioRecordToFile(String filePath);
    private native int nativeStopAudioRecordToFile();
    private native int nativeStartAudioRecordFromFile(String filePath);
    private native int nativeStopAudioRecordFromFile();

    // observer mode
    private native void nativeUpdateAudioObserverConfig(boolean  enable, boolean write_to_file);

    private void setCameraXParam(String[] keys, String[] values){
    }

    /**
     * Always reports true, regardless of device or beauty state.
     */
    @Override
    public boolean isFaceBeautyAvailable() {
        return true;
    }

    @Override
    public void initConfig(ArtcConfig config) throws ArtcException {

    }

    @Override
    public void setCameraInfo(int cameraId) {

    }

    @Override
    public void muteLocalLiveAudioStream(boolean muted) {

    }

    @Override
    public void setLiveSubtype(int subType) {

    }

    @Override
    public void setRemoteVideoFreeze(ArrayList<TrtcDefines.TrtcRemoteVideoFreezeInfo> freezeInfoList) {

    }

    @Override
    public void setLocalVideoFreeze(TrtcDefines.TrtcLocalVideoFreezeInfo freezeInfo) {

    }

    @Override
    public void setDynamicAudioParams(TrtcDefines.TrtcDynamicAudioParams aDynamicAudioParams) {

    }

    @Override
    public void joinChannel3(String userId, String channelId, String extra, int flag, TrtcDefines.TrtcLiveResolutionType type) throws ArtcException {

    }

    @Override
    public void setVideoProfile(AConstants.ArtcVideoProfile videoProfile, int videoWidth, int videoHeight, int videoFps, boolean isLanscape, int minBitRate) throws ArtcException {

    }

    @Override
    public void setCaptureDelay(int delay) {

    }

    @Override
    public void customUTTrace(String eventId) {

    }

    @Override
    public void customUTPerf(Map<String, String> arg) {

    }

    @Override
    public void kickMutli(ArrayList<String> userIds, String channelId, boolean keepAlive, String extra, TrtcDefines.TrtcHangupStopCode stopCode) {

    }

    @Override
    public void kickMutli(ArrayList<String> userIds, String channelId, boolean keepAlive, String extra) {

    }

    @Override
    public void setFaceBeautyParam(float exposura, float color, float sharp , float mill, float softRatio , float ruddyRatio , float colorRatio) {

    }

    @Override
    public void kick2(String peerId, String channelId, String append, String deviceId, TrtcDefines.TrtcHangupStopCode stopCode) throws ArtcException {

    }

    @Override
    public void notifyChannel(String userId, String channelName, String extra) {

    }

    @Override
    public void answerNotifyChannel(@NonNull String callerId, @NonNull String channelName, TrtcDefines.TrtcAnswerType answerType, String extra) {

    }

    @Override
    public void cancelNotifyChannel(String curUserId, String peerInfo, String extra) {

    }

    @Override
    public void joinCall(String localId, boolean isCalled, String mainChannelIdentify, int network , int extend , String configJson) {

    }

    @Override
    public void registerAccsObserver(ArrayList<String> uids) {

    }

    @Override
    public void callMutli(ArrayList<String> peerIds, int localVideoMode, String channelId, boolean showLocalVideoMode, int network, int extend, int timeout, String extra, String p2pList, String p2pType) {

    }

    @Override
    public void call2(String callerId, String calleeId, int localVideoMode, int network, String channelId, String extra, int timeout, int feed) throws ArtcException {

    }

    @Override
    public void answerMutli(String conferenceId, int localVideoMode, String channelId, boolean showLocalVideo, int network, int extend, String extra) {

    }

    @Override
    public void callMutli(ArrayList<String> peerIds, int localVideoMode, String channelId, boolean showLocalVideo, int network, int extend, int timeout, String extra) {

    }

    @Override
    public void enableFaceBeauty(boolean enable) {

    }

    @Override
    public void sendMessage(String channelName, String channelId, String msg, String extra) {

    }

    @Override
    public void initDetect(ITrtcObserver.IAudioEventObserver listener) {

    }

    @Override
    public void deinitDetect() {

    }

    @Override
    public void sendChannelBroadcastMsg(String userId, String channelName, String msg) {

    }

    @Override
    public void muteRemoteAudio(ArrayList<String> uids, boolean enable, boolean isMuted) {

    }

    @Override
    public void startAudioDetect() {

    }

    @Override
    public void stopAudioDetect() {

    }

}
