package com.taobao.artc.internal;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcAttendee;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.IArtcCameraHandle;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;
import com.taobao.artc.audio.ArtcAudioManager;
import com.taobao.artc.monitor.AppMonitorReporter;
import com.taobao.artc.utils.ArtcDeviceInfo;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.utils.ArtcUT;
import com.taobao.common.inspector.DeviceInspector;
import com.taobao.trtc.api.TrtcDefines;
import com.taobao.trtc.video.CameraManualFocusCompat;
import com.taobao.trtc.video.ExternalVideoRender;
import com.taobao.trtc.video.VideoRender;
import java.util.Map;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;

public class ArtcEngineImpl extends ArtcEngine {

    static final String TAG = "ArtcEngineImpl";

    private Context mContext = null;
    private String mChannelId = "";

    private static ArtcConfig artcConfig_ = null;
    private IArtcCameraHandle artcCameraHandle = null;
    private ArtcAudioManager audioManager = null;

    private ArtcEngineEventProxy mArtcEngineEventProxy = new ArtcEngineEventProxy();

    public VideoRender dummyRender = null;
    public VideoRender subDummyRender = null;
    private SurfaceViewRenderer localRender = null;
    private ExternalVideoRender externalVideoRender = null;
    private String remoteUserId = "";

    private VideoCapturer videoCapturer;

    private long callStartTimeMs;

    // rtc info
    private boolean enableVideo_;
    private boolean enableAudio_;

    private boolean disableUt = false;
    private int signalStatus = 0;   // 0: channel left, 6: channel joined

    private AConstants.ArtcChannelProfile chProfile;
    private boolean inCall = false;
    private String callRole;
    private int remoteRole = 0;
    private int localRole = 0;

    private boolean inRestart = false;

    private boolean permission_audio_record_granted;
    private boolean permission_camera_granted;
    private int mAudioCaptureVolume = 0;
    private int signal_version_ = 0;
    private boolean local_audio_muted = false;
    private boolean receivedFirstRemoteMedia_ = false;
    private int mixModeType;
    private String mixModeStr;

    private final DeviceInspector mInspector;

    private static String storeBizId = "";
    private static String storeChannelExtInfo = "";

    private static int adjBrightnessFlag = 1;

    /**
     * Dispatches one native engine event; objectInfo is a JSON object of string values, parsed
     * into a map before the switch. Every parse below throws on a missing or non-numeric field
     * unless the case catches NumberFormatException, and an exception escapes to the caller.
     */
    public void onArtcEvent(int event, String objectInfo) {
        // The proxy is assigned at construction and never cleared in this class, so this guard
        // only matters if a subclass or reflection nulls it.
        if (mArtcEngineEventProxy == null) {
            ArtcLog.d(TAG, "has not regist IArtcEngineEventHandler");
            return;
        }

        Map<String, String> map = JSON.parseObject(objectInfo, new TypeReference<Map<String, String>>() {
        });

        switch (event) {
            case 34: {
                String signal_version = map.get("signal_version");
                String enable_audio_nack = map.get("enable_audio_nack");
                String enable_audio_flexfec = map.get("enable_audio_flexfec");
                String s_flexfec_rate = map.get("flexfec_rate");
                String s_encrypt_type = map.get("encrypt_type");
                String connection_dead_timeout = map.get("connection_dead_timeout");
                String connection_receive_timeout = map.get("connection_receive_timeout");
                String connection_write_timeout = map.get("connection_write_timeout");

                // disable_ut is required; a missing value throws before the signal version or
                // static config is updated. A value of 1 turns UT reporting off.
                disableUt = Integer.parseInt(map.get("disable_ut"))==1 ? true: false;
                ArtcUT.setUtEnable(!disableUt);

                signal_version_ = Integer.parseInt(signal_version);

                // update static config
                ArtcStaticConfig.commit(mContext);

                ArtcLog.e(TAG, "onArtcEvent, update static config: enable_audio_nack = " + enable_audio_nack +
                        ", enable_audio_flexfec: " + enable_audio_flexfec +
                        ", s_flexfec_rate: " + s_flexfec_rate +
                        ", s_encrypt_type: " + s_encrypt_type +
                        ", s_signal_version: " + signal_version +
                        ", connection_dead_timeout: " + connection_dead_timeout +
                        ", connection_receive_timeout: " + connection_receive_timeout +
                        ", connection_write_timeoutL " + connection_write_timeout +
                        ", disable_ut " + disableUt);

                mArtcEngineEventProxy.onSignalChannelAvailable();

                formatUtCommit(artcConfig_.getServiceName(), "onSignalChannelAvailable");
            }
                break;
            case 10: {
                ArtcStats artcStats = new ArtcStats();
                // On a malformed field the parsing stops there and the stats are still delivered,
                // with the fields not yet parsed left at their defaults.
                try {
                    artcStats.duration = Integer.parseInt(map.get("duration"));
                    artcStats.txBytes = Long.parseLong(map.get("txBytes"));
                    artcStats.rxBytes = Long.parseLong(map.get("rxBytes"));
                    artcStats.txKBitRate = Integer.parseInt(map.get("txKBitRate"));
                    artcStats.rxKBitRate = Integer.parseInt(map.get("rxKBitRate"));
                    artcStats.localVideoStats.sentBitrate = Integer.parseInt(map.get("sentBitrate"));
                    artcStats.localVideoStats.sentFrameRate = Integer.parseInt(map.get("sentFrameRate"));
                    artcStats.localVideoStats.width = Integer.parseInt(map.get("localWidth"));
                    artcStats.localVideoStats.height = Integer.parseInt(map.get("localHeight"));
                    artcStats.remoteVideoStats.delay = Integer.parseInt(map.get("delay"));
                    artcStats.remoteVideoStats.width = Integer.parseInt(map.get("remoteWidth"));
                    artcStats.remoteVideoStats.height = Integer.parseInt(map.get("remoteHeight"));
                    artcStats.remoteVideoStats.receivedBitrate = Integer.parseInt(map.get("receivedBitrate"));
                    artcStats.remoteVideoStats.receivedFrameRate = Integer.parseInt(map.get("receivedFrameRate"));
                    artcStats.networkStats.audioRtt = Integer.parseInt(map.get("audioRtt"));
                    artcStats.networkStats.audioRecvLostRate = Integer.parseInt(map.get("audioRecvLostRate"));
                    artcStats.networkStats.audioSentLostRate = Integer.parseInt(map.get("audioSentLostRate"));
                    artcStats.networkStats.videoRtt = Integer.parseInt(map.get("videoRtt"));
                    artcStats.networkStats.videoRecvLostRate = Integer.parseInt(map.get("videoRecvLostRate"));
                    artcStats.networkStats.videoSentLostRate = Integer.parseInt(map.get("videoSentLostRate"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                mArtcEngineEventProxy.onRtcStats(artcStats);
            }
                break;
            case 11: {
                ArtcStats.formatExtInfoMap(map, artcConfig_.getLocalUserId());

                // report to apm
                String mtpStr = map.get("mtp");
                // Statistics tagged mtp=ts go only to the APM reporter and return early, so they
                // skip the UT upload and the first-remote-media check below.
                if (mtpStr != null && mtpStr.equals("ts")) {
                    AppMonitorReporter.commit("ArtcInfo", JSON.toJSONString(map));
                    ArtcLog.i(TAG, "ON_ARTC_RTC_STATISTICS: " + JSON.toJSONString(map));
                    return;
                }

                // drop fields that are not reported to UT
                if (map.containsKey("cpu")) {
                    map.remove("cpu");
                }
                if (map.containsKey("mem")) {
                    map.remove("mem");
                }
                if (map.containsKey("caFps")) {
                    map.remove("caFps");
                }
                if (map.containsKey("preFps")) {
                    map.remove("preFps");
                }

                StatsSupport.fillDeviceStatus(map, mInspector);

                map.put("facebt", String.valueOf(isBeautyRunning() ? 1 : 0));
                map.put("fcam", String.valueOf(isFrontFacingCamera() ? 1 : 0));
                map.put("net", String.valueOf(ArtcDeviceInfo.NetworkToInt(ArtcDeviceInfo.getNetworkState(mContext))));
                map.put("cama", String.valueOf(permission_camera_granted ? 1 : 0)); // 0: no permission, 1: permission granted
                map.put("mica", String.valueOf(permission_audio_record_granted ? 1 : 0));
                map.put("lamt", String.valueOf(local_audio_muted ? 1 : 0));

                // adlbp is required here; a missing value throws NumberFormatException, which is
                // not caught, and stops the UT commit that follows.
                mAudioCaptureVolume = Integer.parseInt(map.get("adlbp"));

                ArtcLog.i(TAG, "ON_ARTC_RTC_STATISTICS: " + JSON.toJSONString(map));
                ArtcUT.perfCommit(map);

                // First remote media is reported once per engine: as soon as the combined audio
                // and video receive bitrates are above zero, e.g. acrbr 0 and vcrbr 350 gives 350
                // > 0. Nothing in this method resets the flag.
                if (!receivedFirstRemoteMedia_) {
                    int acrbr = Integer.parseInt(map.get("acrbr"));
                    int vcrbr = Integer.parseInt(map.get("vcrbr"));
                    if (acrbr + vcrbr > 0) {
                        ArtcLog.i(TAG, "onFirstRemoteMediaReported, acrbr:", acrbr, ",vcrbr:", vcrbr);
                        receivedFirstRemoteMedia_ = true;
                        mArtcEngineEventProxy.onFirstRemoteMediaReported(mChannelId);
                    }
                }

            }
                break;
            case 12: {
                LocalVideoStats localVideoStats = new LocalVideoStats();
                mArtcEngineEventProxy.onLocalVideoStats(localVideoStats);
            }
            break;
            case 13: {
                RemoteVideoStats remoteVideoStats = new RemoteVideoStats();
                mArtcEngineEventProxy.onRemoteVideoStats(remoteVideoStats);
            }
            break;

            case 14: {
                // signalStatus is 6 after a join and 0 after a leave; while not joined, a
                // connection interruption is expected from leaving and is only logged, not
                // reported.
                if (signalStatus != 0 && signalStatus != 10) {
                    mArtcEngineEventProxy.onConnectionInterrupted();
                } else {
                    ArtcLog.e(TAG, "leave channel make connection interrupted");
                }
            }
            break;
            case 15: {
                formatUtErrorCommit(artcConfig_.getServiceName(), "onError", "event", AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_CONNECTION_ERROR.ordinal(), "code", -340, "connection lost");
                mArtcEngineEventProxy.onConnectionLost();
            }
            break;
            case 31: {
                ArtcLog.e(TAG, "ice connection established");
                ArtcUT.apiCommit("ice connection established");
                if (enableAudio_) {
                    audioManager.prepare4Talk(true);
                }
            }
            break;
            case 38: {
                ArtcLog.e(TAG, "ice connection break");
                if (enableAudio_) {
                    audioManager.prepare4Talk(false);
                }
            }
            break;
            case 3: {
                String userId = map.get("remoteUserId");
                boolean hasVideo = Boolean.parseBoolean(map.get("video"));
                boolean hasAudio = Boolean.parseBoolean(map.get("audio"));

                String extInfo = map.get("extension");
                ArtcAttendee attendee = new ArtcAttendee(userId, hasVideo, hasAudio);
                mArtcEngineEventProxy.onUserJoinedChannel2(attendee, "", extInfo);
            }
            break;
            case 4: {
                String remoteUserId = map.get("remoteUserId");
                String reason = map.get("reason");
                String extInfo = map.get("extension");

                // A departing user ends any mixing: a camera capturer stops mixing and an external
                // capturer resets its mix mode, mirroring what the answer events enabled.
                if (checkCaptureIsCameraCapture()) {
                    ((CameraVideoCapturer) videoCapturer).setNeedMix(false);
                } else if (checkCaptureIsExternalCapture()) {
                    ((CameraManualFocusCompat) videoCapturer).resetMixMode();
                }
                if (artcConfig_.useExternalVideoRenderer()) {
                    setExternalRemoteRender(null, remoteUserId);
                }

                checkNeedNotifyCallDuration();

                mArtcEngineEventProxy.onUserLeftChannel2(remoteUserId, Integer.parseInt(reason), "", extInfo);
            }
            break;
            case 2: {
                signalStatus = 6;
                // The brightness capability is reported only when video is on, a camera handle
                // exists and the static flag is 1; a negative brightness means unsupported and is
                // not reported.
                if ( enableVideo_ && artcCameraHandle != null  && adjBrightnessFlag == 1 ) {
                    int getBrightness = getCameraBrightness();
                    if (getBrightness >= 0) {
                        artcCameraHandle.onAdjustBrightnessSupport(getBrightness);
                        ArtcLog.d(TAG, "Do report onAdjustBrightnessSupport event ...");
                    }
                }
                else{
                    ArtcLog.d(TAG, "Don't report onAdjustBrightnessSupport event ...");
                }

                // A join that completes during a restart only records the new channel id and
                // returns, so listeners never see a second onJoinChannelSuccess and the encoder
                // and render setup below is not repeated.
                if (inRestart) { // rejoin
                    inRestart = false;
                    mChannelId = map.get("channelId");
                    ArtcLog.d(TAG, "restart joinchannel success:" + mChannelId);
                    return;
                }

                // With a non-zero configured encode mode the config wins and is pushed to native;
                // otherwise the server-sent shenc value is used. Mode 2 detaches the dummy renders
                // from the capturer and mode 1 attaches them. Any other value leaves the capturer
                // unchanged.
                int videoEncodeOnce =0;
                if (enableVideo_) {
                    if (artcConfig_.videoEncodeMode() != 0) {
                        videoEncodeOnce = artcConfig_.videoEncodeMode();
                        nativePreferHardwareEncoder(artcConfig_.videoEncodeMode());
                    }
                    else{
                        videoEncodeOnce = Integer.parseInt(map.get("shenc"));
                    }

                    // update
                    if (videoEncodeOnce == 2) {
                        videoCapturer.setDummyRender(null);
                        videoCapturer.setSubDummyRender(null);
                    } else if (videoEncodeOnce == 1) {
                        videoCapturer.setDummyRender(dummyRender);
                        videoCapturer.setSubDummyRender(subDummyRender);
                    }

                }

                int elapsed = Integer.parseInt(map.get("elapsed"));

                mArtcEngineEventProxy.onJoinChannelSuccess(elapsed);

                formatUtCommit(artcConfig_.getServiceName(), "onJoinChannelSuccess", map.get("channelId"));
            }
            break;
            case 8:
            break;
            case 7:
            {
                // The event index is used as an ordinal into ArtcErrorEvent; an index outside the
                // enum range throws ArrayIndexOutOfBoundsException before anything is reported.
                AConstants.ArtcErrorEvent errEvent = AConstants.ArtcErrorEvent.values()[Integer.parseInt(map.get("errorEvent"))];
                int errCode = Integer.parseInt(map.get("errorCode"));

                formatUtErrorCommit(artcConfig_.getServiceName(), "onError", "event", errEvent.ordinal(), "code", errCode);

                mArtcEngineEventProxy.onError(errEvent, errCode);
            }
            break;
            case 39: {
                // Same ordinal lookup as the older error event, but against ArtcErrorEventNew, so
                // the two events number their errors independently.
                AConstants.ArtcErrorEventNew errEvent = AConstants.ArtcErrorEventNew.values()[Integer.parseInt(map.get("errorEvent"))];
                int errCode = Integer.parseInt(map.get("errorCode"));
                String errMsg = map.get("errorMsg");

                formatUtErrorCommit(artcConfig_.getServiceName(), "onError", "event", errEvent.ordinal(), "code", errCode);

                mArtcEngineEventProxy.onError(errEvent, errCode, errMsg);
            }
            break;
            case 40: {
                formatUtErrorCommit(artcConfig_.getServiceName(), "onError", "event", AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_JOINCHANNEL.ordinal(), "code", -322, "media connection check faild");
                mArtcEngineEventProxy.onMediaConnectionCheckFaild();
            }
            break;
            // Leave completion. When a restart is pending, the leave was triggered internally by
            // event 29, so the same channel is rejoined with the stored bizId and ext info instead
            // of reporting onLeaveChannel2. inRestart stays true until the join event clears it.
            case 5: {
                signalStatus = 0;
                if(inRestart){

                    ArtcLog.i(TAG, "onArtcEvent, leave channel done for restart, will join again");
                    setLocalView(localRender);
                    joinChannel(nativeCreateChannel(storeBizId, storeChannelExtInfo));
                }
                else {
                    ArtcStats artcStats = new ArtcStats();
                    String extInfo = map.get("extension");
                    mArtcEngineEventProxy.onLeaveChannel2(artcStats, "", extInfo);
                }
            }
            break;
            case 9: {
                // The quality field is passed as the first callback argument; delay and lost must
                // fit in a short, or Short.parseShort throws.
                int uid = Integer.parseInt(map.get("quality"));
                short delay = Short.parseShort(map.get("delay"));
                short lost = Short.parseShort(map.get("lost"));
                mArtcEngineEventProxy.onAudioQuality(uid, lost, delay);
            }
            break;
            case 16: {
                try {
                    int width = Integer.parseInt(map.get("width"));
                    int height = Integer.parseInt(map.get("height"));
                    int elapsed = Integer.parseInt(map.get("elapsed"));

                    mArtcEngineEventProxy.onFirstLocalVideoFrame(width, height, elapsed);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 17: {
                String remoteUserId;
                int width;
                int height;
                // elapsed starts at 0 so the UT commit after the try still has a value when
                // parsing fails; in that case the frame callback is skipped, but the commit still
                // runs with the mix type and role left over from earlier events.
                int elapsed = 0;
                try {
                    width = Integer.parseInt(map.get("width"));
                    height = Integer.parseInt(map.get("height"));
                    elapsed = Integer.parseInt(map.get("elapsed"));
                    remoteUserId = map.get("userId");
                    mixModeStr = map.get("mixType");
                    callRole = map.get("callRole");

                    mArtcEngineEventProxy.onFirstRemoteVideoFrame(width, height, remoteUserId, elapsed);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                formatUtCommit(artcConfig_.getServiceName(), "onFirstRemoteVideoFrame", callType(localRole, remoteRole), callRole, mixModeStr, elapsed, "ms");
            }
            break;
            case 18: {
                String channelId = map.get("channelId");
                String callId = map.get("callId");
                String userId = map.get("userId");
                String extInfo = map.get("extension");
                int waitSeconds = Integer.parseInt(map.get("result"));

                mArtcEngineEventProxy.onCall2(channelId, callId, userId, waitSeconds, "", extInfo);
            }
            break;
            case 19: {
                ArtcOnCalledInfo calledInfo = new ArtcOnCalledInfo();
                String channelId = map.get("channelId");
                calledInfo.callId = map.get("callId");
                calledInfo.remoteUserId = map.get("userId");
                calledInfo.remoteRole = Integer.parseInt(map.get("role"));
                calledInfo.isVideoCall = Integer.parseInt(map.get("isVideoCall"));
                calledInfo.videoProfile = Integer.parseInt(map.get("videoProfile"));
                calledInfo.extension = map.get("extension");
                // Directions arrive as ordinals of ArtcTransportProfile; an out-of-range value
                // throws before onCalled2 is delivered and before remoteRole is stored.
                calledInfo.audioDirection = AConstants.ArtcTransportProfile.values()[Integer.parseInt(map.get("audioDirection"))];
                calledInfo.videoDirection = AConstants.ArtcTransportProfile.values()[Integer.parseInt(map.get("videoDirection"))];
                calledInfo.option = "";

                signal_version_ = Integer.parseInt(map.get("sigVersion"));
                remoteRole = calledInfo.remoteRole;
                formatUtCommit(artcConfig_.getServiceName(), "onCalled", "remote", calledInfo.remoteUserId, "role", calledInfo.remoteRole);
                mArtcEngineEventProxy.onCalled2(channelId, calledInfo);
            }
            break;
            case 20: {
                mArtcEngineEventProxy.onCallTimeout();
            }
            break;
            case 21: {
                String channelId = map.get("channelId");
                String callId = map.get("callId");
                String extInfo = map.get("extension");
                int result = Integer.parseInt(map.get("answer"));

                // An answer of 1 means accepted: the mix mode is applied to the capturer. A camera
                // capturer mixes only for mode 1 under signal version 3, while an external
                // capturer takes the mode as given.
                if (result==1) {
                    mixModeType = Integer.parseInt(map.get("videoMixMode"));
                    if (checkCaptureIsCameraCapture()) {
                        CameraVideoCapturer videoCapturer = (CameraVideoCapturer) this.videoCapturer;
                        if (mixModeType == 1 && signal_version_ == 3) {
                            videoCapturer.setNeedMix(true);
                        }
                    } else if (checkCaptureIsExternalCapture()) {
                        ((CameraManualFocusCompat) videoCapturer).setMixMode(mixModeType);
                    }
                }

                if (artcConfig_.useExternalVideoRenderer()) {
                    setExternalRemoteRender(externalVideoRender, remoteUserId);
                }

                // The call start time restarts only when a call is already in progress; for the
                // callee, event 22 sets inCall.
                if (inCall) {
                    callStartTimeMs = System.currentTimeMillis();
                }

                mArtcEngineEventProxy.onAnswer2(channelId, callId, result, "", extInfo);
            }
            break;
            case 22: {
                String channelId = map.get("channelId");
                String callId = map.get("callId");
                String userId = map.get("userId");
                int remoteRole = Integer.parseInt(map.get("role"));
                int result = Integer.parseInt(map.get("answer"));

                // An accepted answer starts the call and stamps the start time that
                // checkNeedNotifyCallDuration later uses.
                if (result==1) {
                    inCall = true;
                    callStartTimeMs = System.currentTimeMillis();
                    mixModeType = Integer.parseInt(map.get("videoMixMode"));
                    if (checkCaptureIsCameraCapture()) {
                        CameraVideoCapturer videoCapturer = (CameraVideoCapturer) this.videoCapturer;
                        if (mixModeType == 1 && signal_version_ == 3) {
                            videoCapturer.setNeedMix(true);
                        }
                    } else if (checkCaptureIsExternalCapture()) {
                        ((CameraManualFocusCompat) videoCapturer).setMixMode(mixModeType);
                    }
                }

                String extInfo = map.get("extension");

                if (artcConfig_.useExternalVideoRenderer()) {
                    setExternalRemoteRender(externalVideoRender, remoteUserId);
                }

                // The role parsed here shadows the field, so it is copied explicitly; callType
                // then reads it from the local variable.
                this.remoteRole = remoteRole;
                formatUtCommit(artcConfig_.getServiceName(), "onAnswered", callType(localRole, remoteRole), result, remoteUserId);
                mArtcEngineEventProxy.onAnswered2(channelId, callId, userId, remoteRole, result, "", extInfo);
            }
            break;
            case 41: {
                ArtcLog.w(TAG, "onArtcEvent, onMessage");
                // Peer messages and acks are passed on only while in a call; anything received
                // outside a call is dropped.
                if (inCall) {
                    String remoteUserId = map.get("remoteUserId");
                    String message = map.get("message");
                    mArtcEngineEventProxy.onMessage(message, remoteUserId);
                }
            }
            break;
            case 42: {
                if (inCall) {
                    int errorCode = 0;
                    // errorCode is optional and defaults to 0 when absent.
                    if (map.get("errorCode") != null)
                        errorCode = Integer.parseInt(map.get("errorCode"));
                    String errorMsg = map.get("errorMsg");
                    String remoteUserId = map.get("remoteUserId");
                    mArtcEngineEventProxy.onMessageAck(remoteUserId, errorCode, errorMsg);
                }
            }
            break;
            case 26: {
                String channelId = map.get("channelId");
                String cmd = map.get("reason");
                int error = Integer.parseInt(map.get("closeReason"));
                String extInfo = map.get("extension");
                mArtcEngineEventProxy.onChannelClosed2(channelId, cmd, error, "", extInfo);
            }
            break;
            case 27: {
                // The map is copied into a mutable JSONObject so that currentTime can be moved out
                // of the speed results and placed at the top level next to channel, bizId and
                // user.
                JSONObject jsonTestResult = (JSONObject) JSONObject.parse(JSON.toJSONString(map));
                JSONObject jsonTestTurnSpeedResult = new JSONObject();
                String currentTime = map.get("currentTime"); // turn保存的时间戳
                jsonTestResult.remove("currentTime");
                jsonTestTurnSpeedResult.put("turnSpeed", jsonTestResult);
                // 将 currentTime 和 channelId 加入路测结果
                jsonTestTurnSpeedResult.put("currentTime", currentTime);
                jsonTestTurnSpeedResult.put("channelId", mChannelId);
                // bizId
                jsonTestTurnSpeedResult.put("bizId", storeBizId);
                // userId
                jsonTestTurnSpeedResult.put("userId", artcConfig_.getLocalUserId());
                ArtcUT.apiCommit("turnSpeedTest, result: " + jsonTestTurnSpeedResult.toJSONString());
                ArtcLog.e(TAG, "turnSpeedTest, result: " + jsonTestTurnSpeedResult.toJSONString());
            }
            break;
            case 28: {
                String channelId = map.get("channelId");
                String userId = map.get("userId");
                int isVideoCall = Integer.parseInt(map.get("isVideoCall"));
                String extInfo = map.get("extension");
                mArtcEngineEventProxy.onInvited2(channelId, userId, isVideoCall, "", extInfo);
            }
            break;
            case 33: {
                String channelId = map.get("channelId");
                String userId = map.get("remoteUserId");
                int reason = Integer.parseInt(map.get("reason"));
                String extInfo = map.get("extension");
                mArtcEngineEventProxy.onCanceledCall2(channelId, userId, reason, "", extInfo);
            }
            break;
            // Server-requested restart. Only broadcast channels are rejoined; every other profile
            // gets a server error and a plain leave. The leave must come after inRestart is set,
            // because the leave-done event reads it to decide whether to rejoin.
            case 29: {
                ArtcLog.w(TAG, "onArtcEvent, will restart");

                // state
                if (chProfile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST) {
                    inRestart = true;
                } else {
                    mArtcEngineEventProxy.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_SERVER_ERROR, -1);
                }

                // leave the channel
                leaveChannel2("", "", TrtcDefines.TrtcStopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
            }
            break;
            case 32: {
                String channelId = map.get("channelId");
                String remoteUserId = map.get("remoteUserId");
                String extInfo = map.get("extension");

                // Kicks are ignored outside a call, except on conference channels. On broadcast
                // channels the kicked user is also removed with kick2, while other profiles only
                // close out the call duration.
                if (!inCall && chProfile != AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE) {
                    return;
                }
                if (chProfile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST) {
                    kick2(mChannelId, remoteUserId, "", "");
                }
                else{
                    checkNeedNotifyCallDuration();
                }

                if (checkCaptureIsCameraCapture()) {
                    ((CameraVideoCapturer) videoCapturer).setNeedMix(false);
                } else if (checkCaptureIsExternalCapture()) {
                    ((CameraManualFocusCompat) videoCapturer).resetMixMode();
                }

                if (artcConfig_.useExternalVideoRenderer()) {
                    // set externalVideoRender
                    setExternalRemoteRender(null, remoteUserId);
                }

                mArtcEngineEventProxy.onKicked2(channelId, remoteUserId, "", extInfo);
            }
            break;
            case 35: {
                String channelId = map.get("channelId");
                String remoteUserId = map.get("remoteUserId");
                String extInfo = map.get("extension");
                mArtcEngineEventProxy.onUserDisconnected(channelId, remoteUserId, "", extInfo);
            }
            break;
            case 36: {
                String channelId = map.get("channelId");
                String callId = map.get("callId");
                String random = map.get("userId");
                String pstnId = map.get("phone");
                String mcuPhone = map.get("mcuPhone");
                String extInfo = map.get("extension");
                ArtcLog.e(TAG, "onCalledByPSTN, channelId: " + channelId + ", mcuPhone: " + mcuPhone + ", phone: " + pstnId);
                mArtcEngineEventProxy.onCalledByPSTN(channelId, callId, random, pstnId, mcuPhone, extInfo);
            }
            break;
            case 37: {
                ArtcLog.i(TAG, "ON_ARTC_EXCEPTION_STATISTICS: " + JSON.toJSONString(map));
                // Device identity is added after logging, so only the APM record carries deviceId,
                // model and os.
                map.put("deviceId", artcConfig_.deviceId);
                map.put("model", artcConfig_.model);
                map.put("os", artcConfig_.osVersion);
                AppMonitorReporter.commit("ArtcInfo", JSON.toJSONString(map));
            }
            break;
            case 25: {
                int quality = Integer.parseInt(map.get("quality"));
                mArtcEngineEventProxy.onLastmileQuality(quality);
            }
            break;
            default:
                break;
        }
    }

}
