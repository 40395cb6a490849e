/*
 * Nested enumerations only, with no fields or methods, so each value is chosen by name. The media
 * engine's calls take these values and its listeners report them. In Java the order in which each
 * enum's values are declared fixes their ordinals. If a value is ever stored or passed as its
 * ordinal, inserting a constant in the middle shifts every constant after it.
 */
package com.taobao.living.api;

/**
 * The enums of the media SDK's API: roles, definitions, stream modes, SDK and network states,
 * link-live events and the beauty, face-shape and body-shape parameters the engine takes.
 */
public class TBConstants {

    /**
     * The two sides of a session, the anchor and the fans.
     */
    public enum Role {
        ANCHOR,
        FANS
    }

    /**
     * Four fixed levels listed from low to super high, then CustomizeDefinition last.
     */
    public enum VideoDefinition {
        LowDefinition,
        StandardDefinition,
        HighDefinition,
        SuperHighDefinition,
        CustomizeDefinition
    }

    /**
     * MODE_DEFAULT stands apart from the two named transports, RTMP and RTP.
     */
    public enum PushStreamMode {
        MODE_DEFAULT,
        MODE_RTMP,
        MODE_RTP
    }

    /**
     * A default level followed by low, middle and high.
     */
    public enum UserLevel {
        E_USER_LEVEL_DEFAULT,
        E_USER_LEVEL_LOW,
        E_USER_LEVEL_MIDDLE,
        E_USER_LEVEL_HIGH
    }

    /**
     * A plain profile, or the digital-live one.
     */
    public enum LiveSubType {
        E_LIVE_SUB_TYPE_PROFILE_NONE,
        E_LIVE_SUB_TYPE_PROFILE_DIGITAL_LIVE
    }

    /**
     * How a session ended: normally, or after an internal or an external error.
     */
    public enum StopLiveReason {
        E_LEAVE_CHANNEL_REASON_NORMAL,
        E_LEAVE_CHANNEL_REASON_INTERNAL_ERROR,
        E_LEAVE_CHANNEL_REASON_EXTERNAL_ERROR
    }

    /**
     * Why a link call ended: the local side's own hangup, the remote side ending, leaving or
     * rejecting, a timeout, or backgrounding, screen lock, network or capture failures. The
     * engine's kickMutli and endLinkLiveWithPeer take one of these.
     */
    public enum HangupCallStopCode {
        E_HANGUP_STOP_CODE_DEFAULT,
        E_HANGUP_STOP_CODE_HANGUP_BY_SELF,
        E_HANGUP_STOP_CODE_HANGUP_ALL_BY_SELF,
        E_HANGUP_STOP_CODE_HANGUP_REMOTE,
        E_HANGUP_STOP_CODE_HANGUP_REMOTE_LEFT,
        E_HANGUP_STOP_CODE_HANGUP_REMOTE_REJECT,
        E_HANGUP_STOP_CODE_HANGUP_CALL_TIMEOUT,
        E_HANGUP_STOP_CODE_BACK_GROUND_HANGUP,
        E_HANGUP_STOP_CODE_LOCK_SCREEN_HANGUP,
        E_HANGUP_STOP_CODE_NETWORK_ERROR_HANGUP,
        E_HANGUP_STOP_CODE_CAPTURE_EXCEPTION_HANGUP
    }

    /**
     * States from none through preview and channel creation to started and connected, plus ended,
     * error, connection-retry and reconnection states.
     */
    public enum TBMediaSDKState {
        TBMediaSDKStateNone,
        TBMediaSDKStateAvaiable,
        TBMediaSDKStatePreviewStarted,
        TBMediaSDKStateCreateChannel,
        TBMediaSDKStateStarting,
        TBMediaSDKStateStarted,
        TBMediaSDKStateConnected,
        TBMediaSDKStateConnectionRetry,
        TBMediaSDKStateEnded,
        TBMediaSDKStateError,
        TBMediaSDKStateReConnection
    }

    /**
     * Three network quality grades, best first.
     */
    public enum TBMediaSDKNetworkStauts {
        TBMediaSDKNetworkExcellent,
        TBMediaSDKNetworkNormal,
        TBMediaSDKNetworkWorse
    }

    /**
     * Link-live events: local call outcomes, remote accept, reject, cancel and end, the mix-mode
     * switch and the start of play-view rendering.
     */
    public enum VCLinkLiveEvent {
        VCLinkLiveLocalCalling,
        VCLinkLiveLocalCalled,
        VCLinkLiveLocalCallFailed,
        VCLinkLiveLocalCallTimeOut,
        VCLinkLiveLocalAccept,
        VCLinkLiveLocalReject,
        VCLinkLiveLocalEnd,
        VCLinLiveAnswerError,
        VCLinkLiveRemoteAccept,
        VCLinkLiveRemoteReject,
        VCLinkLiveRemoteCancel,
        VCLinkLiveRemoteEnd,
        VCLinkLiveMixMode,
        VCLinkLivePlayViewStartRendering
    }

    /**
     * Beauty parameters; the engine's setFaceBeautyParams takes one of these together with an on
     * flag and a float level.
     */
    public enum BeautyType {
        SKIN_BUFF,
        SKIN_WHITEN,
        SKIN_SHARPEN,
        SKIN_RESOLUTION,
        GAN_SKIN_BUFF,
        ENABLELOCALBUFFER,
        ENABLELOCALSKINWHITENING,
        ENABLELOCALSKINRESOLUTION,
        Pouch,
        NasolabialFolds,
        WhitenTeeth,
        BrightEyes
    }

    /**
     * Face-shape factors; note the engine's setShape takes its values as a map keyed by Integer,
     * not by this enum.
     */
    public enum ShapeType {
        I_THINFACE_FACTOR,
        I_BIGEYE_FACTOR,
        I_NASALHEIGHT_FACTOR,
        I_MOUTHSIZE_FACTOR,
        I_MOUTHWIDTH_FACTOR,
        I_MOUTHHEIGHT_FACTOR,
        I_THINNOSE_FACTOR,
        I_NOSEWING_FACTOR,
        I_NOSETIPHEIGHT_FACTOR,
        I_PHILTRUM_FACTOR,
        I_CUTFACE_FACTOR,
        I_CUTCHEEK_FACTOR,
        I_LONGFACE_FACTOR,
        I_LOWERJAW_FACTOR,
        I_HIGHERJAW_FACTOR,
        I_THINJAW_FACTOR,
        I_THINMANDIBLE_FACTOR,
        I_CANTHUS_FACTOR,
        I_CANTHUS1_FACTOR,
        I_EYEANGLE1_FACTOR,
        I_EYEANGLE2_FACTOR,
        I_EYETDANGLE_FACTOR
    }

    /**
     * Body-shape parameters, each set with a level through setBodyShapeParams.
     */
    public enum BodyShapeType {
        THIN_BODY,
        THIN_WAIST,
        LONG_LEG,
        SMALL_HEAD,
        ONE_STEP_BODY
    }
}
