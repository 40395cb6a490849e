/*
 * Shared codes for the voice link: integer user states from 17 to 23, and enums that name why a
 * link hangs up, why a request is rejected and what a report describes.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model;

public class VoiceLinkConstants {

    /**
     * VoiceLinkSpecificuserInfo starts at STATE_IDLE and moves to STATE_LINKED when its first
     * video or audio frame arrives.
     */
    public static final int STATE_IDLE = 17;
    public static final int STATE_CALLING = 18;
    public static final int STATE_REJECTED = 19;
    public static final int STATE_ERROR = 20;
    public static final int STATE_LOADING = 21;
    public static final int STATE_LINKED = 22;
    public static final int STATE_RECALL = 23;

    public enum HandUpType{
        TYPE_KICK,
        TYPE_DISMISS,
        TYPE_TIMEOUT,
        TYPE_QUIT,
        TYPE_BACKGROUND,
        TYPE_NETWORK,
        TYPE_LOCK,
        TYPE_CAPTURE_ERROR
    }

    public enum RejectType{
        TYPE_MANUAL,
        TYPE_LINKED,
        TYPE_VERSIONNOTSUPPORT,
        TYPE_DEVICENOTSUPPORT,
        TYPE_M_N_S_RTMP,
        TYPE_M_N_S_OTHER_LINKED,
        TYPE_M_N_S_AB,
        TYPE_AUDIENCE_LEAVED
    }

    public enum ReportType{
        TYPE_QUICK,
        TYPE_KICK,
        TYPE_BACKGROUND,
        TYPE_NETWORK,
        TYPE_LOCK,
        TYPE_CAPTURE_ERROR
    }
}
