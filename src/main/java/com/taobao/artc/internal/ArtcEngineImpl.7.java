package com.taobao.artc.internal;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcPeerDeviceInfo;
import com.taobao.artc.audio.ArtcAudioManager;
import com.taobao.artc.signal.ArtcSignalChannel;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.utils.ArtcUT;
import com.taobao.artc.utils.Preconditions;
import com.taobao.trtc.accs.TrtcAccsHandler;
import com.taobao.trtc.capture.CameraManualFocusCompat;
import com.taobao.trtc.signal.TrtcSignalChannel;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoCapturer;

/**
 * Engine facade that records call state on the caller's thread and hands each native signalling or
 * media call to execute() as a Runnable. The "[anti-deadlock] ++/--" log pairs bracket those
 * native calls so a call that never returns shows up as a "++" with no matching "--".
 */
public class ArtcEngineImpl extends ArtcEngine {
    /**
     * Static, so every engine instance reads and writes the same config, including the local user
     * id set by registUser.
     */
    private static ArtcConfig artcConfig_;

    private String remoteUserId = "";
    private long callStartTimeMs;

    private ArtcAudioManager audioManager = null;
    private VideoCapturer videoCapturer;

    /**
     * Must be true before invite, call, answer or any callDevices/callPstn request is accepted.
     */
    private AtomicBoolean isInitedEngine;
    /**
     * Set true only when answer2 accepts with answer == 1. sendMessage and kick2 both branch on
     * it.
     */
    private boolean inCall;
    private int remoteRole;
    private int localRole;

    /**
     * Only queues the change. The volume is applied when the Runnable reaches the native layer.
     */
    @Override
    public void setAudioOutputVolume(final float volume) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setAudioOutputVolume");
        execute(new Runnable() {
            @Override
            public void run() {
                nativeSetAudioOutputVolume(volume);
            }
        });
    }

    /**
     * Does nothing until audioManager exists, which happens in call2 and answer2 via
     * checkNeedInitAudioManager.
     */
    @Override
    public void setEnableSpeakerphone(boolean enable) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setEnableSpeakerphone, enable: " + enable);
        ArtcUT.apiCommit("setEnableSpeakerphone: " + enable);
        if (audioManager != null) {
            audioManager.useSpeaker(enable);
        }
    }

    /**
     * Expects audioManager to have been created by a prior call2 or answer2.
     */
    @Override
    public boolean isSpeakerphoneEnabled() throws ArtcException {
        return audioManager.isSpeakerEnable();
    }

    /**
     * Stores the id in the shared config and the UT context. An ACCS binding is made only when the
     * signalling protocol is ACCS.
     */
    @Override
    public void registUser(String userId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "registUser userId： " + userId);
        ArtcUT.apiCommit("registUser: " + userId);
        Preconditions.checkNotNull("artc config is null", artcConfig_);
        artcConfig_.setLocalUserId(userId);
        ArtcUT.setUserId(userId);

        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
            TrtcAccsHandler.bindUser(artcConfig_.getLocalUserId());
        }
    }

    /**
     * The local user id stays in the config. Only the ACCS binding is released.
     */
    @Override
    public void unregistUser() throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "unregistUser");
        ArtcUT.apiCommit("unregistUser");
        Preconditions.checkNotNull("artc config is null", artcConfig_);
        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
            TrtcAccsHandler.unbindUser();
        }
    }

    /**
     * Delegates with empty option and extension strings.
     */
    @Override
    public void invite(String channelId, String remoteUserId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "invite", "userId", channelId);
        this.invite2(channelId, remoteUserId, "", "");
    }

    @Override
    public void invite2(final String channelId, final String remoteUserId, String option, final String extension) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "invite2", "userId:", channelId, ", ext:", extension);
        ArtcUT.apiCommit("invite, channelId: " + channelId + ", remoteUserId: " + remoteUserId);
        Preconditions.checkNotNull("param null", channelId, remoteUserId);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());

        // With ACCS signalling and connection checking enabled, the invite is refused
        // synchronously rather than queued while ACCS is down.
        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
            if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                throw new ArtcException("accs is NOT available");
            }
        }

        // A null id that gets past the precondition returns quietly without queuing anything.
        if (channelId == null || remoteUserId == null) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                nativeInvite(channelId, remoteUserId, extension);
            }
        });
    }

    /**
     * Delegates with send/receive for both audio and video and empty option and extension.
     */
    @Override
    public void call(String channelId, String remoteUserId, int localRole, int remoteRole) throws ArtcException {
        this.call2(channelId, remoteUserId, localRole, remoteRole, "", "", false);
    }

    /**
     * The phone flag is not carried into ArtcCallInfo, and videoId travels as callInfo.option.
     */
    public void call2(String channelId, String remoteUserId,
                      int localRole, int remoteRole,
                      String videoId,
                      String extension, boolean phone) throws ArtcException {
        final ArtcCallInfo callInfo = new ArtcCallInfo();
        callInfo.remoteUserId = remoteUserId;
        callInfo.localRole = localRole;
        callInfo.remoteRole = remoteRole;
        callInfo.option = videoId;
        callInfo.extension = extension;
        callInfo.audioDirection = AConstants.ArtcTransportProfile.ATP_SEND_RECV;
        callInfo.videoDirection = AConstants.ArtcTransportProfile.ATP_SEND_RECV;

        this.call2(channelId, callInfo);
    }

    /**
     * The channel id is first passed through checkNeedUpdateChannelId, and that result is what
     * gets logged, checked and sent.
     */
    @Override
    public void call2(final String channelId, final ArtcCallInfo callInfo) throws ArtcException {
        final String localChannel = this.checkNeedUpdateChannelId(channelId);
        ArtcLog.e("ArtcEngineImpl", "call2, channelId: " + localChannel + ", remoteUserId: " + callInfo.remoteUserId
                + ", localRole: " + callInfo.localRole + ", remoteRole:" + callInfo.remoteRole + ", transProfile: a: "
                + callInfo.audioDirection.toString() + ", v: " + callInfo.videoDirection.toString());
        // The UT record is committed before the preconditions, so a call rejected below is still
        // reported.
        ArtcEngineImpl.this.formatUtCommit(artcConfig_.getServiceName(),
                "call",
                callType(callInfo.localRole, callInfo.remoteRole),
                callInfo.remoteUserId);
        Preconditions.checkNotNull("param null", localChannel, callInfo.remoteUserId);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());
        // Creates the audio manager before dialing, so speakerphone calls work once a call has
        // been started.
        checkNeedInitAudioManager();

        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
            if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                throw new ArtcException("accs is NOT available");
            }
        }

        // Remote id and both roles are stored before the null guard. answer2 later uses remoteRole
        // from here to compute callType.
        remoteUserId = callInfo.remoteUserId;
        localRole = callInfo.localRole;
        remoteRole = callInfo.remoteRole;

        if (localChannel == null || remoteUserId == null) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]call2 ++");
                // The enum ordinals are sent to native code, so reordering ArtcTransportProfile
                // changes what native receives.
                nativeCall(localChannel, callInfo.remoteUserId,
                        callInfo.localRole,
                        callInfo.remoteRole,
                        callInfo.extension,
                        callInfo.audioDirection.ordinal(),
                        callInfo.videoDirection.ordinal());
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]call2 --");
            }
        });
    }

    /**
     * Calls several peers in one request. No ACCS check is made when artcConfig_ is null.
     */
    @Override
    public void callDevices(final String channelId, final ArrayList<ArtcPeerDeviceInfo> peerList,
                            final int role, final String videoId, final String extension) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "callDevices, channelId: " + channelId + ", list size:" + peerList.size() + ", role:" + role);
        ArtcUT.apiCommit("callDevices, list size:" + peerList.size());
        Preconditions.checkNotNull("param null", channelId, peerList);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());

        if (artcConfig_ != null) {
            if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
                if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                    throw new ArtcException("accs is NOT available");
                }
            }
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]callDevices ++");
                nativeCallList(channelId, peerList, role, extension);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]callDevices --");
            }
        });
    }

    @Override
    public void callPstn(final String channelId,
                         final String number,
                         final String pseudoNumber,
                         final String remoteUserId,
                         final int role,
                         String videoId, final String extension) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "callPstn, channelId： " + channelId + ", number： " + number + ", role： " + role);
        ArtcUT.apiCommit("callPstn, number:" + number);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());

        if (artcConfig_ != null) {
            if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
                if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                    throw new ArtcException("accs is NOT available");
                }
            }
        }

        // Stored before the request is queued, so remoteUserId reflects the PSTN target even if
        // the native call fails.
        this.remoteUserId = remoteUserId;
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]callPstn ++");
                nativeCallPstn(channelId, number, pseudoNumber, remoteUserId, role, extension);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]callPstn --");
            }
        });
    }

    /**
     * Delegates with phone false, empty strings and 360x640. The width and height are not copied
     * into ArtcAnswerInfo.
     */
    @Override
    public void answer(String channelId, String callId, String remoteUserId, int localRole, int answer) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "answer", "channelId", channelId, "callId", callId, "answer", answer, "role", localRole);
        this.answer2(channelId, callId, remoteUserId, localRole, answer, false, "", "", 360, 640);
    }

    @Override
    public void answer2(String channelId,
                        String callId,
                        String remoteUserId,
                        int localRole,
                        int answer, boolean phone,
                        String videoId, String extension, int videoWidth, int videoHeight) throws ArtcException {
        ArtcAnswerInfo info = new ArtcAnswerInfo();
        info.callId = callId;
        info.remoteUserId = remoteUserId;
        info.localRole = localRole;
        info.answer = answer;
        // Answers made through this overload are never PSTN.
        info.pstn = false;
        info.option = videoId;
        info.extension = extension;
        info.audioDirection = AConstants.ArtcTransportProfile.ATP_SEND_RECV;
        info.videoDirection = AConstants.ArtcTransportProfile.ATP_SEND_RECV;
        this.answer2(channelId, info);
    }

    @Override
    public void answer2(final String channelId, final ArtcAnswerInfo answerInfo) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "answer2", "channelId:", channelId, ", callId:", answerInfo.callId, ", answer:", answerInfo.answer, ", local role:", answerInfo.localRole);
        // Set before the UT commit so callType pairs the new local role with the remoteRole stored
        // by the last call2.
        localRole = answerInfo.localRole;
        ArtcEngineImpl.this.formatUtCommit(artcConfig_.getServiceName(),
                "answer",
                callType(localRole, remoteRole),
                answerInfo.answer,
                answerInfo.remoteUserId);

        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());
        checkNeedInitAudioManager();

        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
            if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                throw new ArtcException("accs is NOT available");
            }
        }

        // Only an answer value of 1 starts a call and the duration clock. Any other value leaves
        // inCall as it was.
        if (answerInfo.answer == 1) {
            inCall = true;
            callStartTimeMs = System.currentTimeMillis();
        }

        // Updated even when the null guard below then returns without queuing.
        remoteUserId = answerInfo.remoteUserId;
        if (channelId == null || answerInfo.callId == null || answerInfo.remoteUserId == null) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]answer2 ++");
                nativeAnswer(channelId,
                        answerInfo.callId,
                        answerInfo.remoteUserId,
                        answerInfo.localRole,
                        answerInfo.answer,
                        answerInfo.pstn,
                        answerInfo.extension,
                        answerInfo.audioDirection.ordinal(),
                        answerInfo.videoDirection.ordinal());
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]answer2 --");
            }
        });
    }

    /**
     * Null arguments return quietly, empty ones throw, and outside a call the message is only
     * logged and dropped.
     */
    @Override
    public void sendMessage(final String remoteUserId, final String msg) {
        if (remoteUserId == null || msg == null) {
            return;
        }
        ArtcLog.e("ArtcEngineImpl", "sendMessage", "remoteUserId:", remoteUserId, ", msg len:" + msg.length());
        if (remoteUserId.isEmpty() || msg.isEmpty()) {
            throw new ArtcException("params is invalid");
        }
        // Compares against ArtcSignalChannel.signal_ACCS, while the other methods use
        // TrtcSignalChannel.signalAccs.
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS)) {
            if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                throw new ArtcException("accs is NOT available");
            }
        }

        if (!inCall) {
            ArtcLog.e("ArtcEngineImpl", "sendMessage faild for no in call, remote user id:" + remoteUserId);
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]sendMessage ++");
                nativeSendMessage(remoteUserId, msg);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]sendMessage --");
            }
        });
    }

    /**
     * The capturer is read when the Runnable runs, not when this method is called. A capturer set
     * between the two still gets the parameters.
     */
    @Override
    public void setBeautyParam2(final float smooth, final float light) throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setBeautyParam2 ++");
                if (videoCapturer != null) {
                    videoCapturer.setBeautyParam(smooth, light);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setBeautyParam2 --");
            }
        });
    }

    @Override
    public void enableFaceShape(final boolean enable) throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]enableFaceShape ++");
                if (videoCapturer != null) {
                    videoCapturer.enableShapeProcess(enable);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]enableFaceShape --");
            }
        });
    }

    @Override
    public void setFaceParam(final float shavedFace, final float thinFace, final float longFace, final float lowerJaw, final float bigEye, final float mouthWidth) throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setFaceParam ++, shavedFace:", shavedFace, ", thinFace:", thinFace, ", longFace:", longFace
                        , ", lowerJaw:", lowerJaw, ", bigEye:", bigEye, ", mouthWidth:", mouthWidth);
                if (videoCapturer != null) {
                    videoCapturer.setFaceParam(shavedFace, thinFace, longFace, lowerJaw, bigEye, mouthWidth);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setFaceParam --");
            }
        });
    }

    /**
     * Silently has no effect if no capturer exists when the task executes.
     */
    @Override
    public void enableBeauty(final boolean enable) {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.i("ArtcEngineImpl", "use alimedia beauty, ", enable);
                if (videoCapturer != null) {
                    videoCapturer.enableBeautyProcess(enable);
                }
            }
        });
    }

    @Override
    public void kick(String channelId, String remoteUserId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "kick, channelId: " + channelId
                + ", remoteUserId: " + remoteUserId);
        this.kick2(channelId, remoteUserId, "", "");
    }

    /**
     * In a call this ends it. Otherwise it falls back to cancelling the outgoing call.
     */
    @Override
    public void kick2(final String channelId, final String remoteUserId, String videoId, final String extension) throws ArtcException {
        final String localChannel = this.checkNeedUpdateChannelId(channelId);
        ArtcLog.e("ArtcEngineImpl", "kick2, channelId: " + localChannel
                + ", remoteUserId: " + remoteUserId
                + ", inCall:" + inCall
        );
        ArtcUT.apiCommit("kick, remoteUserId: " + remoteUserId);

        // The duration report, mix change and capture stop run synchronously on the caller's
        // thread, before the native kick is queued.
        if (inCall) {
            checkNeedNotifyCallDuration();
            // set need mix first
            if (this.checkCaptureIsCameraCapture()) {
                ((CameraVideoCapturer) videoCapturer).setNeedMix(false);
            } else if (checkCaptureIsExternalCapture()) {
                ((CameraManualFocusCompat) videoCapturer).stop();
            }

            if (localChannel == null || remoteUserId == null) {
                return;
            }

            execute(new Runnable() {
                @Override
                public void run() {
                    nativeKick(localChannel, remoteUserId, extension);
                }
            });
        } else {
            // Passes the raw channelId, because cancelCall2 applies checkNeedUpdateChannelId
            // itself.
            this.cancelCall(channelId, remoteUserId);
        }
    }

    @Override
    public void cancelCall(String channelId, String remoteUserId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "cancelCall, channelId: " + channelId
                + ", remoteUserId: " + remoteUserId);
        this.cancelCall2(channelId, remoteUserId, "", "");
    }

    /**
     * Has no init or ACCS checks, so a pending call can be cancelled whatever the connection
     * state.
     */
    @Override
    public void cancelCall2(final String channelId, final String remoteUserId, String videoId, final String extension) throws ArtcException {
        final String localChannel = this.checkNeedUpdateChannelId(channelId);
        ArtcLog.e("ArtcEngineImpl", "cancelCall2, channelId: " + localChannel
                + ", remoteUserId: " + remoteUserId);
        ArtcUT.apiCommit("cancelCall, remoteUserId: " + remoteUserId);

        if (localChannel == null || remoteUserId == null) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]cancelCall2 ++");
                nativeCancelCall(localChannel, remoteUserId, extension);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]cancelCall2 --");
            }
        });
    }


    /**
     * The channel id is used as given, without checkNeedUpdateChannelId. Null arguments return
     * quietly.
     */
    @Override
    public void cancelCallDevices(final String channelId, final ArrayList<ArtcPeerDeviceInfo> peerList,
                                  String videoId, final String extension) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "cancelCallList, channelId: " + channelId);
        ArtcUT.apiCommit("cancelCallList");
        if (channelId == null || peerList == null) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]CancelCallList ++");
                nativeCancelCallDevices(channelId, peerList, extension);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]CancelCallList --");
            }
        });
    }

}
