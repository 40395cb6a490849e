/*
 * Holds the settings for one live-streaming session and fills them through a nested fluent
 * Builder. A caller chains Builder setters, each storing one or a few values and returning the
 * same Builder, then calls build(), which creates a new TBLSConfig and copies the Builder's fields
 * into the matching private fields; the getters then expose those values. Some public fields can
 * also be written directly after construction, and five of them (enableHwcode, carriers, model,
 * networkType, sdkVersion) are never touched by the Builder, so they keep their initial values
 * unless assigned. toString gives a one-line summary of part of the state for logging.
 */
package com.taobao.living.api;

import com.taobao.trtc.utils.TrtcLog;

/**
 * Only the implicit no-argument constructor exists, so a bare new TBLSConfig() holds the
 * initializers below, with null in every String field except the four that start from the class
 * constants.
 */
public class TBLSConfig {
    private String appKey;
    private String serviceName;
    private String localUserId;
    private String mainUserId;
    private String accsBindUserId;
    /**
     * Public, so it can be changed after build(); build() itself copies the Builder's deviceId
     * here, and getDeviceId reads this same field.
     */
    public String deviceId;
    /**
     * Left at 0 when neither the Builder nor a direct assignment sets it, since the Builder's env
     * also has no initializer.
     */
    public int env;
    /**
     * Public like deviceId and env; build() always overwrites it with the Builder's role, which
     * also starts as ANCHOR.
     */
    public TBConstants.Role role = TBConstants.Role.ANCHOR;
    /**
     * This default only survives on a config made with new TBLSConfig(); build() replaces it with
     * the Builder's value, which is null unless setVideoDefinition was called.
     */
    private TBConstants.VideoDefinition videoDefinition = TBConstants.VideoDefinition.StandardDefinition;
    /**
     * Same as videoDefinition: build() replaces MODE_RTMP with the Builder's pushStreamMode, null
     * when setPushStreamMode was not called.
     */
    private TBConstants.PushStreamMode pushStreamMode = TBConstants.PushStreamMode.MODE_RTMP;
    private boolean isLandScape = false;
    /**
     * Written by Builder.setEnableHwcode and read by getIsEnableHwcode; the public enableHwcode
     * field further down is a separate value that neither of them touches.
     */
    private boolean isEnableHwcode = true;
    private boolean isSupportBeauty = false;
    private int callTimeoutSec = 20;
    private boolean preferFrontCamera = true;
    private boolean enableNewRace = false;
    private boolean externalVideoCapture = false;
    private String fansCount;
    private TBConstants.UserLevel userLevel = TBConstants.UserLevel.E_USER_LEVEL_DEFAULT;
    private boolean enablePreviewFrameOpt = false;
    private boolean enableMultiCamera = false;
    private boolean isScreenCapture = false;
    private TBConstants.LiveSubType liveSubType = TBConstants.LiveSubType.E_LIVE_SUB_TYPE_PROFILE_NONE;
    private boolean isChatRoom = false;
    private boolean isInternalAudioRecord = true;
    /**
     * Stays -1, as does customizedWidth, when setCustomizedSize is never called, because the
     * Builder uses the same starting value.
     */
    private int customizedHeight = -1;
    private int customizedWidth = -1;
    private int delayTime = 0;
    private boolean enableSpeechDetect = false;
    private int chatRoomFrameFps = 20;
    private boolean enableMuteLiveAudio = false;
    /**
     * minPreviewFps, maxPreviewFps and templateTypeRecord are filled together by one Builder call,
     * setPreviewFpsParams, and no check ties min to max.
     */
    private int minPreviewFps = 20;
    private int maxPreviewFps = 20;
    private boolean templateTypeRecord = false;
    private boolean enableSpeakerAudioMix = true;
    private int videoFps = 20;
    /**
     * Independent of isEnableHwcode: no Builder method or getter reads or writes this field, so it
     * keeps true unless a caller assigns it directly.
     */
    public boolean enableHwcode = true;
    /**
     * carriers, model and networkType all start from the same shared constant and are not set by
     * build().
     */
    public String carriers = DEFAULT_CONFIT_UNKNOW;
    public String model = DEFAULT_CONFIT_UNKNOW;
    public String networkType = DEFAULT_CONFIT_UNKNOW;
    /**
     * The forward reference to TBLS_SDK_VERSION compiles because it is a static final constant,
     * which exists before any instance field initializer runs.
     */
    public String sdkVersion = TBLS_SDK_VERSION;
    private static final String TBLS_SDK_VERSION = "0.1.0";
    private final static String DEFAULT_CONFIT_UNKNOW = "unknow";

    public String getAppKey() {
        return appKey;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public String getAccsBindUserId() {
        return accsBindUserId;
    }

    public int getEnv() {
        return env;
    }

    public TBConstants.Role getRole() {
        return role;
    }

    public TBConstants.VideoDefinition getVideoDefinition() {
        return videoDefinition;
    }

    public TBConstants.PushStreamMode getPushStreamMode() {
        return pushStreamMode;
    }

    /**
     * The getter name and the Builder setter use "Landscape" while the field is isLandScape;
     * build() bridges the two names.
     */
    public boolean getIsLandscape() {
        return isLandScape;
    }

    public boolean getIsEnableHwcode() {
        return isEnableHwcode;
    }

    public int getCallTimeoutSec()  { return callTimeoutSec; }

    public boolean getIsSupportBeauty()  { return isSupportBeauty; }

    public boolean getPreferFrontCamera()  { return preferFrontCamera; }

    public boolean getEnableNewRace()  { return enableNewRace; }

    public boolean isExternalVideoCapture() {
        return externalVideoCapture;
    }

    public boolean getIsScreenCapture() {
        return isScreenCapture;
    }

    public TBConstants.LiveSubType getLiveSubType() {
        return liveSubType;
    }

    public boolean getIsChatRoom() {
        return isChatRoom;
    }

    public int getChatRoomFrameFps() {
        return chatRoomFrameFps;
    }

    public int getMinPreviewFps() {
        return minPreviewFps;
    }

    public int getMaxPreviewFps() {
        return maxPreviewFps;
    }

    public boolean getTemplateTypeRecord() {
        return templateTypeRecord;
    }

    public boolean getIsInternalAudioRecord() { return isInternalAudioRecord; }

    public boolean getEnableSpeechDetect() { return enableSpeechDetect; }

    public boolean getEnableMuteLiveAudio() { return enableMuteLiveAudio; }

    public int getCustomizedHeight() { return customizedHeight; }

    public int getCustomizedWidth() { return customizedWidth; }

    public int getDelayTime() { return delayTime; }

    public boolean getEnableSpeakerAudioMix() { return enableSpeakerAudioMix; }

    public int getVideoFps() { return videoFps; }

    public String getFansCount() { return fansCount; }

    public TBConstants.UserLevel getUserLevel() { return userLevel; }

    public boolean getEnablePreviewFrameOpt() { return  enablePreviewFrameOpt; }

    public boolean isEnableMultiCamera() { return enableMultiCamera; }

    /**
     * Covers identity, role, stream and device fields plus the public string fields, but leaves
     * out the preview, chat-room, camera and audio options, so logs show only part of the config.
     */
    @Override
    public String toString() {
        return "TBLSConfig{" +
                "appKey='" + appKey + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", localUserId='" + localUserId + '\'' +
                ", mainUserId='" + mainUserId + '\'' +
                ", env='" + env + '\'' +
                ", role='" + role + '\'' +
                ", videoDefinition='" + videoDefinition + '\'' +
                ", pushStreamMode='" + pushStreamMode + '\'' +
                ", isLandscape='" + (isLandScape?"yes":"false") + '\'' +
                ", isEnableHwcode='" + (isEnableHwcode?"yes":"false") + '\'' +
                ", isSupportBeauty='" + (isSupportBeauty?"yes":"false") + '\'' +
                ", callTimeoutSec='" + callTimeoutSec + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", carriers='" + carriers + '\'' +
                ", model='" + model + '\'' +
                ", networkType='" + networkType + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                '}';
    }

    /**
     * Each setter mutates this Builder and returns it for chaining; because every field is a
     * primitive, enum or String, configs produced by earlier build() calls are not affected by
     * later setter calls on the same Builder.
     */
    public static class Builder {
        private String appKey;
        private String serviceName;
        private String deviceId;
        private String localUserId;
        private String mainUserId;
        private String accsBindUserId;
        private int env;
        /**
         * Most defaults here repeat the outer class's initializers, so an unset option ends up the
         * same as on a plain TBLSConfig; videoDefinition and pushStreamMode differ in having no
         * initializer.
         */
        private TBConstants.Role role = TBConstants.Role.ANCHOR;
        private TBConstants.VideoDefinition videoDefinition;
        private TBConstants.PushStreamMode pushStreamMode;
        private boolean isLandscape;
        private boolean isEnableHwcode = true;
        private boolean isSupportBeauty;
        private int callTimeoutSec = 20;
        private boolean preferFrontCamera = true;
        private boolean enableNewRace = false;
        private boolean externalVideoCapture = false;
        private String fansCount;
        private TBConstants.UserLevel userLevel = TBConstants.UserLevel.E_USER_LEVEL_DEFAULT;
        private boolean enablePreviewFrameOpt = false;
        private boolean enableMultiCamera = false;
        private boolean isScreenCapture = false;
        private TBConstants.LiveSubType liveSubType = TBConstants.LiveSubType.E_LIVE_SUB_TYPE_PROFILE_NONE;
        private boolean isChatRoom = false;
        private int chatRoomFrameFps = 20;
        private int minPreviewFps = 20;
        private int maxPreviewFps = 20;
        private boolean templateTypeRecord = false;
        private boolean isInternalAudioRecord = true;
        private boolean enableSpeakerAudioMix = true;
        private int videoFps = 20;
        private int customizedHeight = -1;
        private int customizedWidth = -1;
        private int delayTime = 0;
        private boolean enableSpeechDetect = false;
        private boolean enableMuteLiveAudio = false;

        /**
         * Used only as the log tag in setUserLevel.
         */
        private static final String TAG = "TBLSConfig";

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setLocalUserId(String localUserId) {
            this.localUserId = localUserId;
            return this;
        }

        public Builder setMainUserId(String mainUserId) {
            this.mainUserId = mainUserId;
            return this;
        }

        public Builder setAccsBindUserId(String accsBindUserId) {
            this.accsBindUserId = accsBindUserId;
            return this;
        }

        public Builder setEnv(int env) {
            this.env = env;
            return this;
        }

        public Builder setRole(TBConstants.Role role) {
            this.role = role;
            return this;
        }

        public Builder setVideoDefinition(TBConstants.VideoDefinition videoDefinition) {
            this.videoDefinition = videoDefinition;
            return this;
        }

        public Builder setPushStreamMode(TBConstants.PushStreamMode pushStreamMode) {
            this.pushStreamMode = pushStreamMode;
            return this;
        }

        public Builder setIsLandscape(boolean isLandscape) {
            this.isLandscape = isLandscape;
            return this;
        }

        public Builder setEnableHwcode(boolean isEnableHwcode) {
            this.isEnableHwcode = isEnableHwcode;
            return this;
        }

        public Builder setSupportBeauty(boolean isSupportBeauty) {
            this.isSupportBeauty = isSupportBeauty;
            return this;
        }

        public Builder setCallTimeoutSec(int callTimeoutSec) {
            this.callTimeoutSec = callTimeoutSec;
            return this;
        }

        public Builder setPreferFrontCamera(boolean preferFrontCamera) {
            this.preferFrontCamera = preferFrontCamera;
            return this;
        }

        public Builder setEnableNewRace(boolean enable) {
            this.enableNewRace = enable;
            return this;
        }

        public Builder setEnableMultiCamera(boolean enable) {
            enableMultiCamera = enable;
            return this;
        }

        public Builder setExternalVideoCapture(boolean externalVideoCapture) {
            this.externalVideoCapture = externalVideoCapture;
            return this;
        }

        public Builder setFansCount(String fansCount) {
            this.fansCount = fansCount;
            return this;
        }

        /**
         * The only setter that logs: the level is written to TrtcLog before being stored, so a
         * null level is logged as "null" and then stored.
         */
        public Builder setUserLevel(TBConstants.UserLevel level) {
            TrtcLog.i(TAG, "setUserLevel: " + level);
            this.userLevel = level;
            return this;
        }

        public Builder setEnablePreviewFrameOpt(boolean enable) {
            this.enablePreviewFrameOpt = enable;
            return this;
        }

        public Builder setIsScreenCapture(boolean isScreenCapture) {
            this.isScreenCapture = isScreenCapture;
            return this;
        }

        public Builder setLiveSubType(TBConstants.LiveSubType liveSubType) {
            this.liveSubType = liveSubType;
            return this;
        }

        public Builder setIsChatRoom(boolean isChatRoom) {
            this.isChatRoom = isChatRoom;
            return this;
        }

        public Builder setChatRoomFrameFps(int fps) {
            this.chatRoomFrameFps = fps;
            return this;
        }

        /**
         * Sets three fields in one call, so a caller changing only the fps range must also pass
         * the record flag again; values are stored as given, e.g. (15, 30, false) gives min 15,
         * max 30.
         */
        public Builder setPreviewFpsParams(int minPreviewFps, int maxPreviewFps, boolean isTemplateTypeRecord) {
            this.minPreviewFps = minPreviewFps;
            this.maxPreviewFps = maxPreviewFps;
            this.templateTypeRecord = isTemplateTypeRecord;
            return this;
        }

        public Builder setIsInternalAudioRecord(boolean isInternalAudioRecord) {
            this.isInternalAudioRecord = isInternalAudioRecord;
            return this;
        }

        public Builder setEnableSpeechDetect(boolean enableSpeechDetect) {
            this.enableSpeechDetect = enableSpeechDetect;
            return this;
        }

        public Builder setEnableMuteLiveAudio(boolean muteLiveAudio) {
            this.enableMuteLiveAudio = muteLiveAudio;
            return this;
        }

        /**
         * Arguments arrive as width then height; assigning height first has no effect on the
         * result, since each value goes to its own field.
         */
        public Builder setCustomizedSize(int customizedWidth, int customizedHeight) {
            this.customizedHeight = customizedHeight;
            this.customizedWidth = customizedWidth;
            return this;
        }

        public Builder setChatroomSize(int chatroomWidth, int chatroomHeight) {
            return this;
        }

        /**
         * Stored unchanged; the Builder starts it at 0, matching the outer default.
         */
        public Builder setDelayTime(int delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setEnableSpeakerAudioMix(boolean enableSpeakerAudioMix) {
            this.enableSpeakerAudioMix = enableSpeakerAudioMix;
            return this;
        }

        public Builder setVideoFps(int videoFps) {
            this.videoFps = videoFps;
            return this;
        }

        /**
         * Copies field by field into private fields of the outer class, which a nested class may
         * access; a field added to the Builder must also get a line here or build() silently drops
         * it. Each call returns a distinct TBLSConfig, so one Builder can produce several configs.
         */
        public TBLSConfig build() {
            TBLSConfig config = new TBLSConfig();
            config.appKey = appKey;
            config.serviceName = serviceName;
            config.deviceId = deviceId;
            config.localUserId = localUserId;
            config.mainUserId = mainUserId;
            config.accsBindUserId = accsBindUserId;
            config.env = env;
            config.role = role;
            // Copies null when setVideoDefinition was never called, replacing the outer class's
            // StandardDefinition default; pushStreamMode on the next line behaves the same way.
            config.videoDefinition = videoDefinition;
            config.pushStreamMode = pushStreamMode;
            // The Builder's isLandscape maps to the outer field spelled isLandScape.
            config.isLandScape = isLandscape;
            config.isEnableHwcode = isEnableHwcode;
            config.isSupportBeauty = isSupportBeauty;
            config.callTimeoutSec = callTimeoutSec;
            config.preferFrontCamera = preferFrontCamera;
            config.enableNewRace = enableNewRace;
            config.externalVideoCapture = externalVideoCapture;
            config.fansCount = fansCount;
            config.userLevel = userLevel;
            config.enablePreviewFrameOpt = enablePreviewFrameOpt;
            config.enableMultiCamera = enableMultiCamera;
            config.isScreenCapture = isScreenCapture;
            config.liveSubType = liveSubType;
            config.isChatRoom = isChatRoom;
            config.chatRoomFrameFps = chatRoomFrameFps;
            config.minPreviewFps = minPreviewFps;
            config.maxPreviewFps = maxPreviewFps;
            config.templateTypeRecord = templateTypeRecord;
            // Public fields carriers, model, networkType, sdkVersion and enableHwcode are not
            // assigned here, so the new config keeps their initializer values.
            config.enableSpeakerAudioMix = enableSpeakerAudioMix;
            config.videoFps = videoFps;
            config.isInternalAudioRecord = isInternalAudioRecord;
            config.customizedHeight = customizedHeight;
            config.customizedWidth = customizedWidth;
            config.delayTime = delayTime;
            config.enableSpeechDetect = enableSpeechDetect;
            config.enableMuteLiveAudio = enableMuteLiveAudio;
            return config;
        }
    }
}
