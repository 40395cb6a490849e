/*
 * Joins one seat's two data sources into a single view model. These are the locally held
 * VoiceLinkSpecificuserInfo and the server-side VoiceLinkAnchorPositionInfo. The isSelf flag
 * decides which source answers mic and camera questions, while the isServer variants always read
 * the server data. Setters quietly do nothing when their target object is absent, so callers
 * should attach info before changing flags.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model;

public class VoiceLinkPeerItemData {
    public int mIndexId;
    private boolean mIsSelf = false;
    private VoiceLinkSpecificuserInfo mSpecificuserInfo;
    private VoiceLinkAnchorPositionInfo mVoiceLinkAnchorPositionInfo;

    public VoiceLinkPeerItemData(int indexId) {
        this.mIndexId = indexId;
    }
    /**
     * Returns -1 when no user info is attached, so callers can tell an empty seat from a real
     * start time.
     */
    public long getLinkStartTime() {
        if (mSpecificuserInfo != null) {
            return mSpecificuserInfo.mLinkStartTime;
        } else {
            return -1;
        }
    }
    /**
     * For the local user the locally held flag wins, since it can change before the server catches
     * up. Other seats use the server mask. When the needed object is missing, the result is false.
     */
    public boolean isCameraOpen() {
        if (isSelf()) {
            if (mSpecificuserInfo != null) {
                return mSpecificuserInfo.mIsCameraOpen;
            }
        } else {
            if (mVoiceLinkAnchorPositionInfo != null) {
                return mVoiceLinkAnchorPositionInfo.isCameraOpen();
            }
        }
        return false;
    }
    /**
     * Ignores isSelf and reads only server data, which lets callers compare it with the local
     * state from isCameraOpen.
     */
    public boolean isServerCameraOpen() {
        if (mVoiceLinkAnchorPositionInfo != null) {
            return mVoiceLinkAnchorPositionInfo.isCameraOpen();
        }
        return false;
    }
    /**
     * Follows the same source choice as isCameraOpen: the local flag for self, the server mask for
     * others, and false when nothing is attached.
     */
    public boolean isMicMute() {
        if (isSelf()) {
            if (mSpecificuserInfo != null) {
                return mSpecificuserInfo.mMicMute;
            }
        } else {
            if (mVoiceLinkAnchorPositionInfo != null) {
                return mVoiceLinkAnchorPositionInfo.isMute();
            }
        }
        return false;
    }
    public boolean isServerMicMute() {
        if(mVoiceLinkAnchorPositionInfo != null){
            return mVoiceLinkAnchorPositionInfo.isMute();
        }
        return false;
    }
    public void setCameraOpen(boolean op) {
        if (mSpecificuserInfo != null) {
            mSpecificuserInfo.mIsCameraOpen = op;
        }
    }
    public void setMicMute(boolean mute) {
        if (mSpecificuserInfo != null) {
            mSpecificuserInfo.mMicMute = mute;
        }
    }
    /**
     * Falls back to state 17 when no user info is attached. setLinked writes state 22 into the
     * same field.
     */
    public int getState() {
        if (mSpecificuserInfo != null) {
            return mSpecificuserInfo.mUserState;
        }
        return 17;
    }


    public void setSpecificuserInfo(VoiceLinkSpecificuserInfo info) {
        mSpecificuserInfo = info;
    }
    /**
     * Reports whether this seat's frame has already been posted to the screen. It returns false
     * when there is no user info.
     */
    public boolean isHasAddToPlugin() {
        if (mSpecificuserInfo == null) {
            return false;
        }
        return mSpecificuserInfo.mHasFramePostToScreen;
    }
    public void setHasAddToPlugin(boolean added) {
        if (mSpecificuserInfo != null) {
            mSpecificuserInfo.mHasFramePostToScreen = added;
        }
    }
    public VoiceLinkAnchorPositionInfo getVoiceLinkAnchorPositionInfo() {
        return mVoiceLinkAnchorPositionInfo;
    }
    public void setVoiceLinkAnchorPositionInfo(VoiceLinkAnchorPositionInfo info) {
        mVoiceLinkAnchorPositionInfo = info;
    }
    public VoiceLinkSpecificuserInfo getSpecificuserInfo() {
        return mSpecificuserInfo;
    }
    /**
     * Clears both data sources and the self flag together, so the slot is reset to an empty seat
     * while keeping its index.
     */
    public void clearSpecificuserInfo() {
        mSpecificuserInfo = null;
        mVoiceLinkAnchorPositionInfo = null;
        mIsSelf = false;
    }
    /**
     * Does nothing when no user info is attached.
     */
    public void setLinked() {
        if (mSpecificuserInfo != null) {
            mSpecificuserInfo.mUserState = 22;
        }
    }
    public boolean isSelf() {
        return mIsSelf;
    }
    public void setSelf(boolean self) {
        mIsSelf = self;
    }
    /**
     * Lock state lives in the server object's closed field, so it reads false until that object is
     * set.
     */
    public boolean isLocked() {
        if (mVoiceLinkAnchorPositionInfo != null) {
            return mVoiceLinkAnchorPositionInfo.closed;
        }
        return false;
    }
    /**
     * Changes the shared server object in place. Any other holder of the same info sees the change
     * too.
     */
    public void setLocked(boolean lock) {
        if (mVoiceLinkAnchorPositionInfo == null) {
            return;
        }
        mVoiceLinkAnchorPositionInfo.closed = lock;
    }
}
