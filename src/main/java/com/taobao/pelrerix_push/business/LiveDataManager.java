/*
 * Holds the current anchor's live-broadcast state in one process-wide instance: account info and
 * live data as fastjson objects, counters, and many feature flags set by other code. The
 * account-based getters read keys from the account JSON and fall back to fixed defaults when it is
 * absent or lacks the key. clearUserData drops the account, live and bundle data, clearTmpData
 * resets the per-session status fields, and clearMoreInfo drops the unit pair. Other flags keep
 * their values until they are set again. Fields are plain, with no locking, and only instance
 * creation is synchronized.
 */
package com.taobao.pelrerix_push.business;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

@Keep
public class LiveDataManager {

    /**
     * Public and not final, so other code can reassign it. getVuserRoleType returns
     * V_ROLE_TYPE_SELLER as its default.
     */
    public static String V_ROLE_TYPE_DAREN = "daren";

    public static String V_ROLE_TYPE_SELLER = "seller";

    /**
     * Backing JSON for every account-based getter. While it is null, hasAccountInfo is false and
     * those getters return their defaults.
     */
    private JSONObject mAccountInfo;
    /**
     * Live data read by getLiveId and getTopic, and cleared together with the account by
     * clearUserData.
     */
    private JSONObject mData;
    private JSONObject mScriptData;
    private long mLiveFavorCount;
    private long mLiveWatchCount;
    private String mAccsUserId;
    private String mAnchorAvatarUrl;
    private String mTaskProgressInfo;
    private boolean mAiNoiseReduction;

    /**
     * anchor role type
     */
    private String mAnchorRole;

    /**
     * live status
     */
    private int mLiveStatus = -1;

    public boolean  mhasNewRealData = true;

    private boolean mEnableNotice2 = true;

    private boolean mEnableLocalMedia = false;

    private boolean mHotBackup;

    /**
     * 1080p config
     */
    public boolean m1080p = false;

    /**
     * 是否有1080p开播权限
     */
    public boolean m1080pAccountAvailable = false;

    /**
     * 是否可以动态决定使用开播gop
     */
    public boolean mDynamic1080p = false;

    /**
     * These flags are public as well as reachable through accessors, so direct writes skip the
     * setters.
     */
    public boolean mEnableDoubleCamera = false;

    public boolean mEnableCameraSwitch = false;
    /**
     * 是否支持变焦镜头
     */
    public boolean mEnableCameraZoom = false;

    private boolean mStereoEnable = false;

    private boolean mHasGameLivePermission = false;

    private boolean mHasChatRoomPermission = false;

    public boolean mUseNewGoods;

    public boolean mNeedNewCode;

    private boolean mForceRTMP = false;


    /**
     * 艺人主播开播PK
     */
    private boolean mHasAnchorRace = false;

    /**
     * 达人~星时光pk状态
     */
    private boolean mShowTimeMovingPure = false;

    /**
     * 达人~星时光pk状态 v2
     */
    private boolean mShowTimeMovingPureV2 = false;

    /**
     * This bundle is cleared by clearUserData together with the account and live data.
     */
    private Bundle mBaseLiveData;

    public boolean mEnableLiveGame;

    public boolean mEnableLinkGame;

    public boolean mSimpleModel;

    public boolean mEnableBobao;

    /**
     * Null until setMoreInfo is called and again after clearMoreInfo, so callers of getMoreInfo
     * must check for null.
     */
    private MoreInfo mMoreInfo;

    public boolean mUseNewRace;
    public boolean mHasReplayClip;

    /**
     * Package-private, so classes in this package can read and write these directly as well as
     * through the accessors.
     */
    boolean mPCGEnable = false;
    boolean mPCGChosen = false;

    boolean mHomePopViewV2Enabled;

    public void setForceRTMP(boolean forceRTMP) {
        mForceRTMP = forceRTMP;
    }

    public boolean isForceRTMP() {
        return mForceRTMP;
    }

    public void setTaskProgressInfo(String taskProgressInfo) {
        mTaskProgressInfo = taskProgressInfo;
    }

    public String getTaskProcessInfo() {
        return mTaskProgressInfo;
    }

    private LiveDataManager() {
    }


    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static LiveDataManager sLiveDataManager;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LiveDataManager getInstance() {
        if (sLiveDataManager == null) {
            sLiveDataManager = new LiveDataManager();
        }
        return sLiveDataManager;
    }

    /**
     * Counters, flags, script data, the anchor role and the live status are left untouched here,
     * and clearTmpData handles the status separately.
     */
    public void clearUserData() {
        mAccountInfo = null;
        mData = null;
        mBaseLiveData = null;
    }

    public String getAnchorAvatarUrl() {
        return mAnchorAvatarUrl;
    }

    public void setAnchorAvatarUrl(String anchorAvatarUrl){
        mAnchorAvatarUrl = anchorAvatarUrl;
    }

    public void setBaseLiveData(Bundle data){
        mBaseLiveData = data;
    }
    public Bundle getBaseLiveData(){
        return mBaseLiveData;
    }

    public void setScriptData(JSONObject data) {
        mScriptData = data;
    }

    public JSONObject getScriptData() {
        return mScriptData;
    }

    public void setLiveData(JSONObject data) {
        mData = data;
    }

    public JSONObject getLiveData() {
        return mData;
    }

    public void setFavorCount(long count) {
        mLiveFavorCount = count;
    }

    public long getFavorCount() {
        return mLiveFavorCount;
    }

    public void setWatchCount(long count) {
        mLiveWatchCount = count;
    }

    public long getWatchCount() {
        return mLiveWatchCount;
    }

    public void setAccountInfo(JSONObject accountInfo) {
        mAccountInfo = accountInfo;
    }

    public boolean hasPublishPermissionRecord() {
        // Defaults to true when there is no account info or the key is missing. correctRole and
        // hasPublishLiveRight default to false instead.
        if (hasAccountInfo() && mAccountInfo.containsKey("hasPublishPermissionRecord")) {
            return mAccountInfo.getBoolean("hasPublishPermissionRecord");
        }
        return true;
    }

    public String getAnchorRegisterUrl() {
        // Returns the empty string when the account info or the key is missing.
        if (hasAccountInfo() && mAccountInfo.containsKey("anchorRegisterUrl")) {
            return mAccountInfo.getString("anchorRegisterUrl");
        }
        return "";
    }

    public boolean correctRole() {
        if (hasAccountInfo() && mAccountInfo.containsKey("correctRole")) {
            return mAccountInfo.getBoolean("correctRole");
        }
        return false;
    }

    public String darenRegisterUrl() {
        if (hasAccountInfo()) {
            // Returns null without account info. With account info but no "registerUrl" key,
            // fastjson's getString also gives null.
            return mAccountInfo.getString("registerUrl");
        }
        return null;
    }

    /**
     * This is the null test that every account-based getter runs before reading mAccountInfo.
     */
    public boolean hasAccountInfo() {
        return mAccountInfo != null;
    }

    public String getVuserRoleType() {
        // Falls back to seller when the key is missing and also when its value is empty. For
        // example, {"vuserRoleType":""} gives "seller" and {"vuserRoleType":"daren"} gives
        // "daren".
        if (hasAccountInfo() && !TextUtils.isEmpty(mAccountInfo.getString("vuserRoleType"))) {
            return mAccountInfo.getString("vuserRoleType");
        }
        return V_ROLE_TYPE_SELLER;
    }


    public boolean hasPublishLiveRight() {
        // Defaults to false when there is no account info or the key is missing.
        if (hasAccountInfo() && mAccountInfo.containsKey("publishPermission")) {
            return mAccountInfo.getBoolean("publishPermission");
        }
        return false;
    }


    public boolean getIsShop() {
        // True if either "isShop" or "isTmall" is present and true. For example,
        // {"isShop":false,"isTmall":true} gives true, and no account info gives false.
        return hasAccountInfo() &&
                ((mAccountInfo.containsKey("isShop") && mAccountInfo.getBoolean("isShop")) ||
                        (mAccountInfo.containsKey("isTmall") && mAccountInfo.getBoolean("isTmall")));
    }

    public String getLiveId() {
        // With live data but no "liveId" key this returns null, not the empty string used when
        // live data is absent. getTopic behaves the same way for "topic".
        if (mData != null) {
            return mData.getString("liveId");
        } else {
            return "";
        }
    }

    public String getTopic() {
        if (mData != null) {
            return mData.getString("topic");
        } else {
            return "";
        }
    }

    public String getAnchorRole() {
        return mAnchorRole;
    }

    public void setAnchorRole(String role) {
        mAnchorRole = role;
    }

    public void setAccsUserId(String userId) {
        mAccsUserId = userId;
    }

    /**
     * The backing field mMusicMode is declared below and defaults to false.
     */
    public void setInitMusicMode(boolean isMusic) {
        this.mMusicMode = isMusic;
    }

    public boolean isInitMusicMode() {
        return this.mMusicMode;
    }

    public void setAiNoiseReduction(boolean aiNoiseReduction) {
        this.mAiNoiseReduction = aiNoiseReduction;
    }

    public boolean isAiNoiseReduction() {
        return this.mAiNoiseReduction;
    }

    private boolean mMusicMode;

    public boolean isStereoEnable() {
        return mStereoEnable;
    }

    public void setStereoEnable(boolean stereoEnable) {
        mStereoEnable = stereoEnable;
    }

    private boolean mNoMiraEnable;

    public String getAccsUserId() {
        return mAccsUserId;
    }

    public void setLiveStatus(int status) {
        this.mLiveStatus = status;
    }

    /**
     * This is -1 until setLiveStatus is called, and it becomes -1 again after clearTmpData.
     */
    public int getLiveStatus() {
        return mLiveStatus;
    }

    public boolean isEnableNotice2() {
        return mEnableNotice2;
    }

    public void setEnableNotice2(boolean enableNotice2) {
        this.mEnableNotice2 = enableNotice2;
    }

    public boolean isEnableLocalMedia() {
        return mEnableLocalMedia;
    }

    public void setEnableLocalMedia(boolean enableLocalMedia) {
        this.mEnableLocalMedia = enableLocalMedia;
    }

    public boolean hasAnchorRace() {
        return mHasAnchorRace;
    }

    public void setHasAnchorRace(boolean hasAnchorRace) {
        mHasAnchorRace = hasAnchorRace;
    }

    public boolean hasShowTimeMovingPure() {
        return mShowTimeMovingPure;
    }

    public void setShowTimeMovingPure(boolean hasShowTimeMovingPure) {
        mShowTimeMovingPure = hasShowTimeMovingPure;
    }

    public boolean hasShowTimeMovingPureV2() {
        return mShowTimeMovingPureV2;
    }

    public void setShowTimeMovingPureV2(boolean hasShowTimeMovingPureV2) {
        mShowTimeMovingPureV2 = hasShowTimeMovingPureV2;
    }

    public boolean isPCGEnable() {
        return mPCGEnable;
    }

    public void setPCGEnable(boolean PCGEnable) {
        mPCGEnable = PCGEnable;
    }

    public boolean isPCGChosen() {
        return mPCGChosen;
    }

    public void setPCGChosen(boolean PCGChosen) {
        mPCGChosen = PCGChosen;
    }

    public boolean isHomePopViewV2Enabled() {
        return mHomePopViewV2Enabled;
    }

    public void setHomePopViewV2Enabled(boolean homePopViewV2Enabled) {
        this.mHomePopViewV2Enabled = homePopViewV2Enabled;
    }
    public boolean useNewGoods() {
        return mUseNewGoods;
    }

    public void setUseNewGoods(boolean useNewGoods) {
        this.mUseNewGoods = useNewGoods;
    }

    public boolean is1080p() {
        return m1080p;
    }

    public void set1080p(boolean m1080p) {
        this.m1080p = m1080p;
    }

    public boolean is1080pAccountAvailable() {
        return m1080pAccountAvailable;
    }

    public void set1080pAccountAvailable(boolean m1080pAccountAvailable) {
        this.m1080pAccountAvailable = m1080pAccountAvailable;
    }

    public boolean isHasGameLivePermission() {
        return mHasGameLivePermission;
    }

    public void setHasGameLivePermission(boolean hasGameLivePermission) {
        this.mHasGameLivePermission = hasGameLivePermission;
    }

    public boolean isHasChatRoomPermission() {
        return mHasChatRoomPermission;
    }

    public void setHasChatRoomPermission(boolean hasChatRoomPermission) {
        this.mHasChatRoomPermission = hasChatRoomPermission;
    }

    public boolean isDynamic1080p() {
        return mDynamic1080p;
    }

    public void setDynamic1080p(boolean dynamic1080p) {
        mDynamic1080p = dynamic1080p;
    }

    public boolean isEnableDoubleCamera() {
        return mEnableDoubleCamera;
    }

    public void setEnableDoubleCamera(boolean enableDoubleCamera) {
        mEnableDoubleCamera = enableDoubleCamera;
    }

    public boolean isEnableCameraSwitch() {
        return mEnableCameraSwitch;
    }

    public void setEnableCameraSwitch(boolean enableCameraSwitch) {
        this.mEnableCameraSwitch = enableCameraSwitch;
    }

    public boolean isEnableCameraZoom() {
        return mEnableCameraZoom;
    }

    public void setEnableCameraZoom(boolean enableCameraZoom) {
        mEnableCameraZoom = enableCameraZoom;
    }

    public void setLiveManage(boolean manage) {
        this.mLiveManage = manage;
    }

    public boolean isLiveManage() {
        return mLiveManage;
    }

    /**
     * Defaults to true, unlike most of the flags here.
     */
    private boolean mLiveManage = true;

    public boolean isNeedShowGuide() {
        return mNeedShowGuide;
    }

    public void setNeedShowGuide(boolean needShowGuide) {
        mNeedShowGuide = needShowGuide;
    }

    private boolean mNeedShowGuide = false;

    /**
     * 是否有试开播资格
     */
    private boolean mTrialBroadcastSwitch = false;

    /**
     * 试播白名单剩余次数
     */
    private int mTrialBroadcastWhitelistNum = 0;

    public boolean getTrialBroadcastSwitch() {
        return mTrialBroadcastSwitch;
    }

    public void setTrialBroadcastSwitch(boolean trialBroadcastSwitch) {
        mTrialBroadcastSwitch = trialBroadcastSwitch;
    }

    /**
     * Returns the value last set, and nothing in this class decrements it.
     */
    public int getTrialBroadcastWhitelistNum() {
        return mTrialBroadcastWhitelistNum;
    }

    public void setTrialBroadcastWhitelistNum(int trialBroadcastWhitelistNum) {
        mTrialBroadcastWhitelistNum = trialBroadcastWhitelistNum;
    }

    public void clearTmpData() {
        // Puts the status back to its initial -1 and clears mAccsUserId and mHotBackup. Account
        // and live data are kept, and clearUserData handles those.
        mLiveStatus = -1;
        mAccsUserId = null;
        mHotBackup = false;
    }

    /**
     * Each call replaces the whole MoreInfo object, so only one unit/sub-unit pair is kept.
     */
    public void setMoreInfo(String unit, String subUnitType) {
        mMoreInfo = new MoreInfo();
        mMoreInfo.unit = unit;
        mMoreInfo.subUnitType = subUnitType;
    }

    public void clearMoreInfo() {
        mMoreInfo = null;
    }

    public MoreInfo getMoreInfo() {
        return mMoreInfo;
    }

    public void setNoMiraEnable(boolean enable) {
        mNoMiraEnable = enable;
    }

    public boolean isNoMiraEnable() {
        return mNoMiraEnable;
    }


    public void setNoPureLiveEnable(boolean enable) {
        mNotPureLiveEnable = enable;
    }

    public boolean isNoPureLiveEnable() {
        return mNotPureLiveEnable;
    }

    boolean mNotPureLiveEnable;

    /**
     * A non-static inner class, so each instance holds a reference to the manager that created it.
     * setMoreInfo is the only place in this class that builds one.
     */
    public class MoreInfo {
        public String unit;
        public String subUnitType;
    }
}
