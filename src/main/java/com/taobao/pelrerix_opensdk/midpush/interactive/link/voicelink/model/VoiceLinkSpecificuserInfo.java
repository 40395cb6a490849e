/*
 * Carries one user's identity, live room, fan and stream data as an MTOP data object, plus mutable
 * link state: the host flag, user state, mic and camera flags and first-frame markers. The
 * constructor stamps mLinkIdTime with the current time. setFirstVideoFrameRdy marks the user
 * linked at once, while setFirstAudioFrameRdy marks the user linked and also records
 * mLinkStartTime. The nested stream classes describe hot stream units and their sub-units.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class VoiceLinkSpecificuserInfo implements IMTOPDataObject {
    public String userId;
    public String liveId;
    public String realUserId;
    public String realLiveId;
    public String roomId;
    public String userNick;
    public String avatar;
    public long fansCount;
    public String major;
    public String tmpUserId;
    public String linkId;
    public String utdid;
    public String appKey;
    public String deviceId;
    public MoreHotStreamInfo hotStreamUrl;
    public String moreHotStreamUrl;
    public String roomNum;

    // 以下是管理数据结构
    public boolean mIsHost = false;
    /**
     * Holds -1 only until the constructor runs, which overwrites it with the creation time in
     * milliseconds.
     */
    public long mLinkIdTime = -1;
    public int mUserState = VoiceLinkConstants.STATE_IDLE;

    // 设备状态
    public boolean mMicMute = false;

    public boolean mIsCameraOpen = false;

    /**
     * 视频帧是否已上屏
     */
    public boolean mHasFramePostToScreen = false;
    public boolean mVideoFirstFrame = false;
    public boolean mAudioFirstFrame = false;

    /**
     * Stays -1 until the first audio frame arrives, because the video frame alone never sets it,
     * so a linked user can still report -1 through VoiceLinkUserSlot.getLinkStartTime.
     */
    public long mLinkStartTime = -1;

    public VoiceLinkSpecificuserInfo() {
        mLinkIdTime = System.currentTimeMillis();
    }

    /**
     * 视频首帧收到
     */
    public void setFirstVideoFrameRdy() {
        mVideoFirstFrame = true;
        mUserState = VoiceLinkConstants.STATE_LINKED;
    }

    /**
     * 音频首帧收到
     */
    public void setFirstAudioFrameRdy() {
        mAudioFirstFrame = true;
        processLinked();
    }

    /**
     * 音频首帧到达后标记为已连通并记录开始时间
     */
    private void processLinked() {
        // This is always true when reached from setFirstAudioFrameRdy, since that method sets the
        // flag just before the call.
        if (mAudioFirstFrame) {
            mUserState = VoiceLinkConstants.STATE_LINKED;
            mLinkStartTime = System.currentTimeMillis();
        }
    }

    public void setMicMute(boolean mute) {
        mMicMute = mute;
    }

    public static class MoreHotStreamInfo implements  Serializable{
        public List<UnitHotStreamInfo> unitHotStreamInfoList;
    }

    public static class UnitHotStreamInfo  implements  Serializable{
        public String unitType;
        public String unit;
        public List<SubUnitHotStreamInfo> subUnitHotStreamInfoList;
        public boolean fixedStreamStatus;
    }

    public static class SubUnitHotStreamInfo  implements   Serializable{

        public String subUnitAccsIdStr;
        public String subUnitLiveIdStr;
        public String subUnitType;
        public boolean subStreamStatus;
    }
}
