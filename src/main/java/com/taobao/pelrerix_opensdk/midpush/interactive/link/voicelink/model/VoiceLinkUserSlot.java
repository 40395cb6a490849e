/*
 * Wraps one indexed seat that can hold a VoiceLinkSpecificuserInfo and a VoiceLinkStatusInfo at
 * the same time, and the usingUserInfo flag picks which source answers camera and mic queries.
 * With the flag set, the user info's own mIsCameraOpen and mMicMute are read. Otherwise, camera
 * open means a ready status code and mic muted means an active one. The setters write only into
 * the user info and do nothing when it is absent, and reset clears both sources and the flag.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model;

public class VoiceLinkUserSlot {
    private VoiceLinkSpecificuserInfo userInfo;
    private VoiceLinkStatusInfo statusInfo;
    /**
     * Starts false, so a fresh slot reads camera and mic from statusInfo until
     * setUsingUserInfo(true) is called.
     */
    private boolean usingUserInfo = false;

    public int index;

    public VoiceLinkUserSlot(int index) {
        this.index = index;
    }

    public long getLinkStartTime() {
        if (userInfo != null) {
            return userInfo.mLinkStartTime;
        } else {
            return -1;
        }
    }

    public boolean isCameraOpen() {
        if (isUsingUserInfo()) {
            if (userInfo != null) {
                return userInfo.mIsCameraOpen;
            }
        } else {
            if (statusInfo != null) {
                return statusInfo.isReadyStatus();
            }
        }

        // This return is reached when the selected source is null, and the other source is not
        // consulted as a fallback.
        return false;
    }

    public boolean isStatusCameraOpen() {
        if (statusInfo != null) {
            return statusInfo.isReadyStatus();
        }
        return false;
    }

    public boolean isMicMuted() {
        if (isUsingUserInfo()) {
            if (userInfo != null) {
                return userInfo.mMicMute;
            }
        } else {
            if (statusInfo != null) {
                return statusInfo.isActiveStatus();
            }
        }

        return false;
    }

    /**
     * Unlike isMicMuted, this ignores usingUserInfo and reads statusInfo, so statusCode "3" gives
     * true here even while the user info says unmuted.
     */
    public boolean isStatusMicMuted() {
        if (statusInfo != null) {
            return statusInfo.isActiveStatus();
        }
        return false;
    }

    public void setCameraOpen(boolean opened) {
        if (userInfo != null) {
            userInfo.mIsCameraOpen = opened;
        }
    }

    public void setMicMute(boolean mute) {
        if (userInfo != null) {
            userInfo.mMicMute = mute;
        }
    }

    public int getUserState() {
        if (userInfo != null) {
            return userInfo.mUserState;
        }
        // An empty slot reports STATE_IDLE, the same value a fresh user info starts with.
        return VoiceLinkConstants.STATE_IDLE;
    }

    public void setUserInfo(VoiceLinkSpecificuserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean hasFramePostedToScreen() {
        if (userInfo == null) {
            return false;
        }
        return userInfo.mHasFramePostToScreen;
    }

    public void setFramePostedToScreen(boolean posted) {
        if (userInfo != null) {
            userInfo.mHasFramePostToScreen = posted;
        }
    }

    public VoiceLinkStatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(VoiceLinkStatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }

    public VoiceLinkSpecificuserInfo getUserInfo() {
        return userInfo;
    }

    public void reset() {
        userInfo = null;
        statusInfo = null;
        usingUserInfo = false;
    }

    public void setUserStateLinked() {
        if (userInfo != null) {
            userInfo.mUserState = VoiceLinkConstants.STATE_LINKED;
        }
    }

    public boolean isUsingUserInfo() {
        return usingUserInfo;
    }

    public void setUsingUserInfo(boolean usingUserInfo) {
        this.usingUserInfo = usingUserInfo;
    }

    public boolean isStatusFlagged() {
        if (statusInfo != null) {
            return statusInfo.flagged;
        }

        return false;
    }

    public void setStatusFlagged(boolean flagged) {
        if (statusInfo == null) {
            return;
        }

        statusInfo.flagged = flagged;
    }
}
