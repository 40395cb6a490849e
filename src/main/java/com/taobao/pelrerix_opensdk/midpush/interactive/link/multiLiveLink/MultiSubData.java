/*
 * Holds the link state of one seat in a multi-link session: the linked user, mic mute, first-frame
 * flags and when the link became live. Seats start idle, move to calling or loading when a user is
 * assigned, and become linked on the first video frame, which also stamps the start time.
 * clearSpecificuserInfo returns a seat to its fresh idle state. An index id of -1 marks the
 * anchor's own seat.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;

public class MultiSubData {
    /**
     * State codes held in mState; rejected, error and recall are never set by the methods here.
     */
    public static final int STATE_IDLE = 17;
    public static final int STATE_CALLING = 18;
    public static final int STATE_REJECTED = 19;
    public static final int STATE_ERROR = 20;
    public static final int STATE_LOADING = 21;
    public static final int STATE_LINKED = 22;
    public static final int STATE_RECALL = 23;

    public int mState = STATE_IDLE;
    private boolean mMicMute = false;
    private boolean mVideoFirstFrame = false;
    private boolean mAudioFirstFrame = false;
    /**
     * Stays -1 until the first video frame arrives, and returns to -1 after clearing.
     */
    private long mLinkStartTime = -1;

    public int mIndexId;
    private LiveLinkageSpecificuserInfo mSpecificuserInfo;

    public MultiSubData(int indexId) {
        mIndexId = indexId;
        mState = STATE_IDLE;
    }

    public long getLinkStartTime() {
        return mLinkStartTime;
    }

    public boolean isMicMute() {
        return mMicMute;
    }

    public void setMicMute(boolean micMute) {
        this.mMicMute = micMute;
    }

    public int getState() {
        return mState;
    }

    public boolean isSelf() {
        return mIndexId == -1;
    }

    public void setSpecificuserInfo(LiveLinkageSpecificuserInfo info) {
        mSpecificuserInfo = info;
        mState = STATE_CALLING;
    }

    public void setSpecificuserInfoLoading(LiveLinkageSpecificuserInfo info) {
        mSpecificuserInfo = info;
        mState = STATE_LOADING;
    }

    public LiveLinkageSpecificuserInfo getSpecificuserInfo() {
        return mSpecificuserInfo;
    }

    /**
     * The video frame alone marks the seat linked; audio is not required on this path.
     */
    public void setFirstVideoFrameRdy() {
        mVideoFirstFrame = true;
        mState = STATE_LINKED;
        mLinkStartTime = System.currentTimeMillis();
    }

    public void setFirstAudioFrameRdy() {
        mAudioFirstFrame = true;
        processLinked();
    }

    /**
     * Promotes to linked only when both first frames have arrived; with audio first and no video
     * yet, the state is left unchanged.
     */
    private void processLinked(){
        if (mAudioFirstFrame && mVideoFirstFrame) {
            mState = STATE_LINKED;
        }
    }

    public void clearSpecificuserInfo() {
        mSpecificuserInfo = null;
        mVideoFirstFrame = false;
        mAudioFirstFrame = false;
        mMicMute = false;
        mLinkStartTime = -1;
        mState = STATE_IDLE;
    }

    public void setLoadingState() {
        mState = STATE_LOADING;
    }

}
