/*
 * Holds one player's state in plain fields and setters that the instance and its parts read and
 * write directly. The constructor fixes the activity and the performance flag. Everything else is
 * filled in later, adapters included, with defaults of -1 ids, NORMAL screen and VIDEO instance
 * type. The event adapter is not kept per context: it is read from the static DWAdapterManager, so
 * all contexts share it. Setters only store values, and none of them applies a change to a player.
 */
package com.taobao.avplayer;

import android.app.Activity;

import com.taobao.adapter.ITLogAdapter;
import com.taobao.avplayer.common.IDWEventAdapter;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.common.IDWMSGAdapter;
import com.taobao.avplayer.common.IDWTelecomAdapter;
import com.taobao.avplayer.common.IDWUserInfoAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's context: the activity it shows in, the host's adapters, what is played (ids, source,
 * size) and the player's state that the instance, its controllers and components share.
 */
public class DWContext {

    /**
     * Fixed at construction. getActivity returns it for views and dialogs that need a host
     * activity.
     */
    private final Activity mActivity;
    private final boolean mHighPerformance;

    // host adapters, set by the instance that creates this context
    public IDWImageAdapter mDWImageAdapter;
    public IDWImageLoaderAdapter mDWImageLoaderAdapter;
    public IDWMSGAdapter mMSGAdapter;
    public ITLogAdapter mTlogAdapter;
    public IDWTelecomAdapter mTelecomAdapter;
    public IDWNetworkFlowAdapter mNetworkFlowAdapter;
    public IDWConfigAdapter mConfigAdapter;
    /**
     * Private, unlike the other adapters, and only written through setUserInfoAdapter.
     */
    private IDWUserInfoAdapter mUserInfoAdapter;

    // what is played; -1 means not given
    public long mInteractiveId = -1L;
    public long mUserId = -1L;
    public String mContentId;
    public String mCid;
    public String mFrom;
    public String mVideoId;
    public String mVideoSource;
    public String mScene;
    public int mWidth;
    public int mHeight;
    public int mNormalWidth;
    public int mNormalHeight;
    public int mStartPos;
    public int mPanoType;
    public boolean mLoop;
    public boolean mMute;
    public boolean mMuteDisplay;
    public boolean mMuteIconDisplay;
    public boolean mNeedVideoCache;
    public boolean mBackgroundVideo;
    /** whether the player is shown inside the video detail page */
    public boolean mInVideoDetail;

    /** the video being played, set by the video controller */
    IDWVideo mDWVideo;
    /**
     * Package-private, so the screen type is changed inside the package. screenType reads it.
     */
    DWVideoScreenType mScreenType = DWVideoScreenType.NORMAL;
    private DWInstanceType mInstanceType = DWInstanceType.VIDEO;
    private final Map<String, String> mUTParams = new HashMap<>();
    private final Map<String, String> mPlayExpUtParams = new HashMap<>();
    private float mVolume = -1;
    private boolean mFloating;
    private boolean mNeedAD;
    /**
     * Both UT flags start as true, so close and first-play events are reported unless a setter
     * turns them off.
     */
    private boolean mNeedCloseUT = true;
    private boolean mNeedFirstPlayUT = true;
    private boolean mPauseInBackground;
    private boolean mInstantSeekingEnable;
    private boolean mPlayRateBtnEnable;
    private String mVideoToken;
    private String mPlayToken;
    private String mSourcePageName;
    private String mRID;
    private String mPlayScenes;

    public DWContext(Activity activity, boolean highPerformance) {
        mActivity = activity;
        mHighPerformance = highPerformance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public IDWVideo getVideo() {
        return mDWVideo;
    }

    public DWVideoScreenType screenType() {
        return mScreenType;
    }

    public boolean isFloating() {
        return mFloating;
    }

    /** the host's event handler (open URL, add to cart), registered by the instance */
    public IDWEventAdapter getDWEventAdapter() {
        // Reads the shared static field on each call, so a change in DWAdapterManager is seen by
        // every context at once.
        return DWAdapterManager.mDWEventAdapter;
    }

    public DWInstanceType getInstanceType() {
        return mInstanceType;
    }

    public void setInstanceType(DWInstanceType instanceType) {
        mInstanceType = instanceType;
    }

    public Map<String, String> getUTParams() {
        // Returns the live map, not a copy, so a caller's changes alter the parameters this
        // context holds.
        return mUTParams;
    }

    public void addUtParams(Map<String, String> params) {
        if (params != null) {
            // Merges into the existing parameters, and a key given again overwrites its earlier
            // value. A null map is ignored.
            mUTParams.putAll(params);
        }
    }

    public void addPlayExpUtParams(Map<String, String> params) {
        // Kept apart from the UT parameters, with the same merge and null rules.
        if (params != null) {
            mPlayExpUtParams.putAll(params);
        }
    }

    public void mute(boolean mute) {
        // Only stores the flag. Applying it to playback is left to whoever reads isMute.
        mMute = mute;
    }

    public boolean isMute() {
        return mMute;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public void setLooping(boolean loop) {
        mLoop = loop;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getVideoSource() {
        return mVideoSource;
    }

    public void setVideoToken(String videoToken) {
        mVideoToken = videoToken;
    }

    /** A token for one play of the video: the video id and the time it was made. */
    public void genPlayToken() {
        // For video id "123" the token is "123_" followed by the current millis. A null video id
        // gives "null_" plus the millis, so genPlayToken should run after mVideoId is set.
        mPlayToken = mVideoId + "_" + System.currentTimeMillis();
    }

    public void setSourcePageName(String sourcePageName) {
        mSourcePageName = sourcePageName;
    }

    public void setRID(String rid) {
        mRID = rid;
    }

    public void setPlayScenes(String playScenes) {
        mPlayScenes = playScenes;
    }

    public void setNeedAD(boolean needAD) {
        mNeedAD = needAD;
    }

    public void setNeedCloseUT(boolean needCloseUT) {
        mNeedCloseUT = needCloseUT;
    }

    public void setNeedFirstPlayUT(boolean needFirstPlayUT) {
        mNeedFirstPlayUT = needFirstPlayUT;
    }

    public void setPauseInBackground(boolean pauseInBackground) {
        mPauseInBackground = pauseInBackground;
    }

    public void setInstantSeekingEnable(boolean enable) {
        mInstantSeekingEnable = enable;
    }

    public void setPlayRateBtnEnable(boolean enable) {
        mPlayRateBtnEnable = enable;
    }

    public void setUserInfoAdapter(IDWUserInfoAdapter userInfoAdapter) {
        // The only way to set the private user info adapter.
        mUserInfoAdapter = userInfoAdapter;
    }
}
