/*
 * Turns remote configuration values from one group into typed settings for the live room. Most
 * accessors make a single getString call on TLiveAdapter's live config with a key and a string
 * default, then convert the result with StringUtil to a boolean, int or long, or return the text
 * unchanged. A few accessors combine several sources. Some gate a config switch with an A/B
 * experiment read through the A/B test adapter. Some consult the current VideoInfo from
 * PelreRixGlobals. The device blacklists compare Build.MODEL or Build.VERSION.RELEASE against
 * lists separated by semicolons. The class holds only static final constants, and in the combined
 * checks the config switch is read first, which decides whether the later check runs at all.
 */
package com.taobao.taolive.room.utils;

import android.os.Build;
import android.text.TextUtils;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/**
 * These are static accessors for remote switches and values in the "pelrerix" config group. Each
 * call reads the config again and caches nothing, so a value changed remotely takes effect on the
 * next call. Every lookup passes its default as a string, and StringUtil parses it, so a missing
 * key behaves like its default.
 */
public class TaoLiveConfig {

    /**
     * Every accessor passes this group name as the first argument to getString. It is public, so
     * code outside the class can name the same group, and getIteractPanelIconUrl already lets
     * callers read any key in it.
     */
    public static final String PELRERIX_ORANGE_GROUP = "pelrerix";
    private static final String PELRERIX_ORANGE_PICK_GROUP = "20181212pick_android";
    /**
     * getTaoLiveID2 reads this key. The key text differs in form from the constant name, so search
     * by the key text when matching remote entries to code.
     */
    private static final String PELRERIX_TAOLIVE_LIVE_ID_2 = "TaoLiveIDV2";

    private static final String PELRERIX_TAOLIVE_SWITCH = "EnableTaoLiveSwitch";

    /**是否用新的timeshift播放回放看 **/
    private static final String PELRERIX_ENABLE_NEW_TIMESHIFT_2_FOR_REPLAY = "enableNewTimeshift2ForReplay";

    private static final String PELRERIX_ORANGE_SHOW_GIFT = "EnableNewLiveGift";

    private static final String PELRERIX_ORANGE_SHOW_DYNAMIC_COMPONENT_IN_INTERACT_PANEL = "showDynamicComponentInInteractPanel";

    private static final String PELRERIX_ORANGE_SHOW_SPONSOR = "ShowSponsor";

    private static final String PELRERIX_FollowHitImg = "FollowHitImg";

    private static final String PELRERIX_ORANGE_SHOW_PICK = "Show1212Pick";

    private static final String PELRERIX_ORANGE_GIFT_BTN_SHOW_TEXT = "GiftBtnShowText";

    private static final String PELRERIX_ORANGE_GIFT_BTN_SEND_TEXT = "GiftBtnSendText";

    private static final String PELRERIX_ORANGE_LIVE_DEGRADE_URL = "LiveDegradeInfoH5Url";

    private static final String PELRERIX_ORANGE_ENABLE_LINKLIVE = "UseBCLinkLive";

    private static final String PELRERIX_ORANGE_ENABLE_LINKLIVE_SEI_DETECT = "EnableLinkLiveSEIDetect";

    private static final String PELRERIX_ORANGE_H5_MAX_LOAD_TIME = "H5MaxLoadTime";

    private static final String PELRERIX_ORANGE_STATIC_MAX_LOAD_TIME = "StaticMaxLoadTime";

    /**PK时是否显示动效 **/
    private static final String PELRERIX_ENABLE_PK_ANIM = "EnablePkAnim";

    /**
     * This is the primary hide-time key for autoHideShowcase. A positive value here is returned
     * without the fallback key being read.
     */
    private static final String PELRERIX_ORANGE_AUTO_HIDE_SHOWCASE = "AutoHideShowcase";

    private static final String PELRERIX_ORANGE_AUTO_HIDE_STAGE_SHOWCASE = "AutoHideStageShowcase";

    private static final String PELRERIX_ORANGE_AUTO_HIDE_BULK = "AutoHideBulkShowcase_Live";

    /**
     * autoHideShowcase reads this fallback key only when the value under AutoHideShowcase parses
     * to zero or less.
     */
    private static final String PELRERIX_ORANGE_AUTO_HIDE_SHOWCASE_eleven = "AutoHideShowcase_Live";

    private static final String PELRERIX_ORANGE_LIKE_DELAY_TIME = "LikeDelayTime";

    private static final String PELRERIX_ORANGE_PK_LIKE_DELAY_TIME = "pkLikeDelayTime";

    private static final String PELRERIX_ORANGE_USE_DIALOG_POP_FOR_GOODS_LIST = "UseDialogPopForGoodsList";

    private static final String PELRERIX_ORANGE_USE_SHARE_ITEM_ID_FOR_GOODS_LIST = "UseShareItemIdForGoodsList";

    private static final String PELRERIX_ORANGE_MILLION_BABY_USER_CNT_TYPE = "MillionBabyUserCountType";

    private static final String PELRERIX_ORANGE_MILLION_BABY_REVIVE_GIF = "MillionBabyReviveGif";

    private static final String PELRERIX_ORANGE_MILLION_BABY_LATE_GIF = "MillionBabyLateGif";
    private static final String PELRERIX_ORANGE_MILLION_BABY_REVIVE_DELAY_TIME = "MillionBabyReviveDelay";
    private static final String PELRERIX_ORANGE_DEGRADE_NATIVE_FANS = "DegradeToNativeFansLevelV2";
    private static final String PELRERIX_ORANGE_MILLION_BABY_SUBMIT_DELAY_TIME = "MillionBabySubmitDelay";

    private static final String PELRERIX_ORANGE_MILLION_BABY_CDN_COUNT = "MillionBabyCdnTime";

    private static final String PELRERIX_ORANGE_MILLION_BABY_QUESTION_TIME_COUNT = "MillionBabyQuestionTime";

    /** 是否显示新品牌直播间 **/
    private static final String PELRERIX_ORANGE_SHOW_NEW_BRAND_LIVE = "showNewBrandLive";

    /** 是否降级动态渲染 **/
    private static final String PELRERIX_ORANGE_DEGRADE_DYNAMIC_RENDER = "DegradeDynamicRender";

    private static final String PELRERIX_ORANGE_FAKE_FAVOR = "HideFakeFavor";

    private static final String PELRERIX_ORANGE_DEGRADE_PICK = "Degrade1212Pick";

    private static final String PELRERIX_ORANGE_USE_WEEX_ITEM_LIST = "ShopWeex";

    private static final String PELRERIX_ORANGE_ENABLE_LOW_DEVICE_CHECK = "enableLowDeviceCheck";

    private static final String PELRERIX_ORANGE_SEND_GO_DETAIL_MESSAGE = "SendGoDetailMessage";

    private static final String PELRERIX_ORANGE_DISABLE_CHANGE_LANDSCAPE_BTN = "PelreRixDisableChangeLandscapeBtn";

    /**
     * The key text ends in 2 and the constant name does not. enableLinkLiveFollow reads exactly
     * this text, so changing it makes the switch report its default of true until the new key is
     * set remotely.
     */
    private static final String PELRERIX_ORANGE_ENABLE_LINKLIVE_FOLLOW = "EnableLinkLiveFollow2";

    /**
     * 手机网络类型免流量
     **/
    private static final String PELRERIX_ORANGE_FREEDATA_SWITCH = "ChinaUnicomNetflowSwitch";

    private static final String PELRERIX_ORANGE_ENABLE_LIVEGAME = "EnableLiveGame";
    private static final String PELRERIX_ORANGE_ENABLE_LIVEGAME_FOR_MID_DEVICE = "EnableLiveGameForMidDevice";

    private static final String PELRERIX_ORANGE_ENABLE_LINKLIVE_WINDOW_SWITCH = "EnableBCLinkLiveWindowExchange";


    /**
     * The key carries a V2 suffix that the constant name lacks. Renaming the text moves
     * enableBelovedFansEnterEffect to a new remote key, and it reads its default of true until
     * that key exists.
     */
    private static final String PELRERIX_ORANGE_ENABLE_BELOVED_FANS_ENTER_EFFECT = "EnableBelovedFansEnterEffectV2";

    private static final String PELRERIX_ORANGE_ENABLE_BELOVED_FANS_MIN_LEVEL = "BelovedFansMinLevel";
    private static final String PELRERIX_ORANGE_ENABLE_BLUR = "EnableBlur";

    private static final String PELRERIX_ORANGE_UPDATE_REC = "updateRec";

    /** rec预加载数量 **/
    private static final String PELRERIX_ORANGE_REC_PRE_COUNT = "preLoadRecCount";

    private static final String PELRERIX_ORANGE_PERFORMANCE_LIVEROOM_MONITOR = "PerformanceLiveRoomMonitor";

    private static final String PELRERIX_ORANGE_TAOLIVE_ANCHOR_RECORD_TAOPAI_URL = "AnchorRecordTaopaiUrl";

    private static final String PELRERIX_ENABLE_PK = "EnableBBPk";
    /** 是否显示TBTV菜单按钮 **/
    private static final String PELRERIX_ORANGE_SHOW_TBTV_MENU_BUTTON = "TBTV_MenuButton";

    private static final String PELRERIX_ORANGE_PERFORMANCE_LIVEROOM_START = "PerformanceLiveRoomStart";

    /**
     * These three switch keys are strings that look like constant names. checkIfUseArtp,
     * checkIfUseBfrtc and checkIfUseRtcLive each read one of them, and each defaults to false.
     */
    private static final String PELRERIX_ORANGE_ARTP_SWITCH = "PELRERIX_ORANGE_ARTP_Enable_NewV2";
    private static final String PELRERIX_ORANGE_BFRTC_SWITCH = "PELRERIX_ORANGE_BFRTC_Enable_V1";
    private static final String PELRERIX_ORANGE_RTCLIVE_SWITCH = "PELRERIX_ORANGE_RTCLIVE_Enable_V1";

    /**
     * Each blacklist key holds device model names separated by semicolons. Only its matching check
     * method reads it, comparing the entries with Build.MODEL while ignoring case, so the key text
     * must stay exactly as written.
     */
    private static final String PELRERIX_ORANGE_ARTP_DEVICE_BLACKLIST = "ARTPDeviceBlackist";

    private static final String PELRERIX_ORANGE_BFRTC_DEVICE_BLACKLIST = "BFRTCDeviceBlackist";
    private static final String PELRERIX_ORANGE_RTCLIVE_DEVICE_BLACKLIST = "RTCLIVEDeviceBlackist";

    private static final String PELRERIX_BLACKBOARD = "ShowBlackBoard";

    private static final String PELRERIX_ENABLE_LINK_HEADER = "EnableLinkLiveHeaderOpen2";

    private static final String PELRERIX_ORANGE_PARTY_DEGRADE_URL = "partyDegradeUrl";
    private static final String PELRERIX_ORANGE_PARTY_DEGRADE_ID = "partyDegradeId";
    /**
     * disablePlayer uses these three keys together. The live-id list acts as a gate, and then the
     * model list and the OS version list are checked in that order.
     */
    private static final String PELRERIX_ORANGE_PARTY_PLAYER_DEGRADE_OS = "OSForDisableCreatePlayer";
    private static final String PELRERIX_ORANGE_PARTY_PLAYER_DEGRADE_DEVICE = "MachineForDisableCreatePlayer";
    private static final String PELRERIX_ORANGE_PARTY_PLAYER_DEGRADE_LIVE_ID = "LiveIdForDisableCreatePlayer";
    /**
     * enableSEIDetect returns the negation of this switch, so setting the key to true turns
     * detection off.
     */
    private static final String PELRERIX_ORANGE_DISABLE_SEI_DETECT = "DisableSEIDetect";

    private static final String PELRERIX_ORANGE_DIABLE_PUBLISH_COMMENT = "DisablePublishComment";
    private static final String PELRERIX_ROOM_SYSTEM_ICON_URL = "SystemSpeakIconUrl";
    private static final String PELRERIX_ROOM_APASS_COMMENT_ICON = "ApassCommentIcon";
    private static final String PELRERIX_ROOM_APASS_COMEIN_ICON = "ApassComeInIcon";
    private static final String PELRERIX_ROOM_VIP_COMMENT_ICON = "VipCommentIcon";
    private static final String PELRERIX_ROOM_VIP_COMEIN_ICON = "VipComeInIcon";

    private static final String PELRERIX_LIVE_HOME_PAGE_URL = "LiveHomePageUrl";

    /** 是否使用新达人链接 **/
    private static final String PELRERIX_UseNewDarenUrl = "useNewDarenUrl";


    private static final String PELRERIX_TIME_FOR_SHOW_FOLLOW_HIT = "TimeForShowFollowHit";

    private static final String PELRERIX_SHOW_NICK_MAX_LENGTH = "ShowNickMaxLength";

    private static final String PELRERIX_TBTVSwitchIdDelay = "TBTVSwitchIdDelay";

    private static final String PELRERIX_PlaybackRequestMessInfo = "PlaybackRequestMessInfo";

    private static final String PELRERIX_ENABLE_ITEM_QUERY_PARAMS = "enableItemQueryParams";

    private static final String PELRERIX_REPLAY_PLAY_RATE = "EnablePlayRate";

    private static final String PELRERIX_ENABLE_DUPLICATE_WEEX = "EnableDuplicateWeex";

    /** stepGroupon 相关 **/
    private static final String PELRERIX_StageGroupShowOriginalPrice = "StageGroupShowPrice";
    private static final String PELRERIX_StepGrouponReqType = "StepGrouponReqType";
    private static final String PELRERIX_StageGroupCdnUrl = "StageGroupCdnUrl";
    private static final String PELRERIX_StageGroupCdnLoopInterval = "StageGroupCdnLoopInterval";
    private static final String PELRERIX_StageGrouponResidentInterval = "StageGrouponResidentInterval";
    private static final String PELRERIX_ENABLE_STEP_GROUPON = "EnableStepGroupon";

    /** 静态直播间回看 **/
    private static final String PELRERIX_ENABLE_STATIC_FOR_REPLAY = "enableStaticForReplay";

    private static final String PELRERIX_ALIMAMA_DELAY_TIME = "LiveRoomAlimamaExpTime";

    private static final String TAOLIVE_PK_SCORE_MULTIPLE = "pkScoreMultiple";

    private static final String PELRERIX_TIME_FOR_HIDE_FOLLOW_HIT = "TimeForHideFollowHit";

    private static final String PELRERIX_UPDOWN_SWITCH_REQUEST_INTERVAL = "UpDownRequestInterval";

    private static final String PELRERIX_UPDOWN_SWITCH_PAGE_SIZE = "NewSwitchRequestPageSize";

    private static final String PELRERIX_UPDOWN_FEEDLIST_SIZE = "SwitchRoomTppFeedCount";

    private static final String PELRERIX_UPDOWN_SWITCH_ENABLE_ALIMAMA = "EnableLiveRoomAlimama";
    private static final String PELRERIX_UPDOWN_SWITCH_ENABLE_REALTIME_RECOMMEND = "EnableRtRecommend";

    private static final String PELRERIX_ENABLE_RECOMMEND_LIVES_API = "EnableRecommendLivesAPI";

    private static final String PELRERIX_USE_SJSDITEMID = "UseSjsdItemId";

    private static final String PelreRix_USE_NEW_CONTROLLER = "UseNewController";

    /**
     * The key text ends in 1. enableCloseABStaticRender depends on this exact spelling and reads
     * its default of true when the key is absent.
     */
    private static final String PELRERIX_CloseABStaticRender = "CloseABStaticRender1";

    private static final String PELRERIX_EnableEnterTimeShiftStatus = "EnableEnterTimeShiftStatus1";

    private static final String PELRERIX_EnableQueryExplain = "EnableQueryExplain";

    private static final String PELRERIX_ENABLE_PREPARE_DOWNLOAD_DOODLE = "enablePrepareDownloadDoodle";

    private static final String PELRERIX_ENABLE_NEW_REPLAY_STYLE = "EnableNewReplayStyle";

    /**
     * enableArtp reads this short key. It is separate from the ARTP switch key that checkIfUseArtp
     * reads.
     */
    private static final String PELRERIX_ARTP = "rtp";

    private static final String PELRERIX_ENABLE_BACK_TO_LIVE_TIMETHIST = "EnableBackToLiveForTimeShift";

    private static final String PELRERIX_HOLDER_PM = "enableHolderPM";

    private static final String PELRERIX_AutoHideShowcaseForTimeshift = "autoHideShowcaseForTimeshift";
    private static final String PELRERIX_AutoHideShowcaseForQueryExplain = "autoHideShowcaseForQueryExplain";

    private static final String PELRERIX_UpDownSwitchADCheckInterval = "UpDownSwitchADCheckInterval";
    private static final String PELRERIX_EnableUpDownSwitchADCheck = "enableUpDownSwitchADCheck";

    private static final String PELRERIX_enableUpDownSwitch4RecV2 = "enableUpDownSwitch4RecV2";

    private static final String PELRERIX_autoRecommendInterval = "autoRecommendInterval";

    /**
     * The key text ends in 3. hasH5Container reads it with a default of false, and
     * hasH5ContainerForLowDevice reads a separate key that defaults to true.
     */
    private static final String PELRERIX_HasH5Container = "hasH5Container3";
    private static final String PELRERIX_HasH5ContainerForLowDevice = "hasH5ContainerForLowDevice";
    private static final String PELRERIX_enableAutoRecommend = "enableAutoRecommend";
    private static final String PELRERIX_staticRenderBlackList = "staticRenderBlackList";

    private static final String TAOLIVE_ROOM_MILLION_DEGRADE_NATIVE = "MillionBabyDegradeNative";
    private static final String TAOLIVE_ROOM_MILLION_SHARE_WEEX_URL = "MillionBabyShareWeexUrl";
    private static final String TAOLIVE_ROOM_MILLION_SHARE_URL = "MillionBabyShareUrl";

    private static final String PELRERIX_enableInteractPanel = "enableInteractPanel";
    private static final String PELRERIX_enableH5EmbedViewUT = "enableH5EmbedViewUT";
    private static final String PELRERIX_enableH5EmbedViewH5UT = "enableH5EmbedViewH5UT";
    private static final String PELRERIX_showGuideForUpdown = "showGuideForUpdown";
    private static final String PELRERIX_useRefreshForH5EmbedView = "useRefreshForH5EmbedView";
    private static final String PELRERIX_showNativeNotice = "showNativeNotice";

    private static final String PELRERIX_enableSkipShowcaseMsg = "enableSkipShowcaseMsg";

    private static final String PELRERIX_COMPONENET_LIST_HOST = "ComponentListUrlHost";
    private static final String PELRERIX_DISPLAY_MESSAGE_CARD_INFO = "displayMessageCard";
    private static final String PELRERIX_DOODLE_AUTHKEY = "Orange_AliNNKit_Doodle_AuthKey";
    private static final String PELRERIX_ENABLE_AB_INTERCEPT = "EnableABIntercept";
    private static final String PELRERIX_ORANGE_ENABLE_NATIVE_FANS_LEVEL = "enableNativeFansLevel";
    private static final String PELRERIX_PK_USER_ICON = "pkUserIcon";
    private static final String PELRERIX_WRITE_TLOG = "writeTLog";
    private static final String PELRERIX_LINKLIVE_UNSUPPORT_DEVICE = "LinkLiveUnsupportDevice";

    /**
     * The result is off unless the remote value parses as true. Most switches below follow the
     * same shape: one getString call in this group, then StringUtil.parseBoolean on the result.
     */
    public static boolean enableUpDownSwitch4RecV2() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_enableUpDownSwitch4RecV2, "false"));
    }

    /**
     * The key is written as a literal, not as one of the constants above, and it defaults to on.
     * Renaming the literal points the switch at a different remote key.
     */
    public static boolean enableTaoLiveBugfix() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableTaoLiveBugfix", "true"));
    }

    public static boolean enableFavoriteAnchor() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableFavoriteAnchor", "false"));
    }

    /**
     * Returns the raw text, which is "[]" when the key is absent. Parsing is left to the caller,
     * so a malformed remote value reaches the caller unchanged.
     */
    public static String getStaticRenderBlackList(){
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_staticRenderBlackList,"[]");
    }

    /**
     * Returns the raw bracketed list text. When the key is absent the caller gets the built-in
     * list of three numbers and does its own parsing.
     */
    public static String getBlackListRoomType(){
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "BlackListRoomType","[67108864,517,4096]");
    }

    public static String getIteractPanelIconUrl(String key,String defaultValue) {
        // A null or empty key returns the caller's default without reading config, so getString is
        // never asked for an empty key.
        if(TextUtils.isEmpty(key)){
            return defaultValue;
        }
        // The key is supplied by the caller, so any key in the "pelrerix" group can be read through
        // this method, and the caller's default applies when the key is missing.
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, key,defaultValue);
    }

    public static boolean showSearchRoomNum(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "EnableSearchRoomNum", "false"));
    }


    public static boolean enableInteractPanel() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_enableInteractPanel, "false"));
    }


    /**
     * H5埋坑UT开关
     */
    public static boolean enableH5EmbedViewUT() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_enableH5EmbedViewUT, "true"));
    }

    /**
     * H5埋坑H5UT开关
     */
    public static boolean enableH5EmbedViewH5UT() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_enableH5EmbedViewH5UT, "false"));
    }



    public static boolean showGuideForUpdown() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_showGuideForUpdown, "false"));
    }

    public static boolean useRefreshForH5EmbedView() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_useRefreshForH5EmbedView, "true"));
    }


    public static boolean showNativeNotice() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_showNativeNotice, "true"));
    }

    public static boolean showAskGoodsForNonPocketItem() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "showAskGoodsForNonPocketItem", "false"));
    }

    public static boolean enableSkipShowcaseMsg() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_enableSkipShowcaseMsg, "false"));
    }

    /**
     * 回看时间超过autoHideShowcaseForTimeshift秒隐藏讲解
     */
    public static final int autoHideShowcaseForTimeshift(){
        // The default of 300 applies when the key is absent. The parsed value is returned with no
        // bounds check, so a remote zero or negative number reaches the caller as is.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_AutoHideShowcaseForTimeshift, "300"));
    }

    /**
     * 有口令的时候动画展示时间
     */
    public static final int autoHideShowcaseForQueryExplain(){
        // Same pattern as autoHideShowcaseForTimeshift, but the default is 60 and there is no
        // range check.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_AutoHideShowcaseForQueryExplain, "60"));
    }

    /**
     * 是否自动轮播
     */
    public static boolean enableAutoRecommend(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_enableAutoRecommend, "false"));
    }



    public static int getAutoRecommendInterval(){
        // The interval defaults to 5. This method does not check the enableAutoRecommend switch,
        // so callers must read that switch separately.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_autoRecommendInterval, "5"));
    }


    /**
     * 云端是否控制广告检测
     */
    public static boolean enableUpDownSwitchADCheck(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_EnableUpDownSwitchADCheck, "false"));
    }

    /**
     * 广告检测间隔
     */
    public static int getUpDownSwitchADCheckInterval(){
        // The interval defaults to 20. The enableUpDownSwitchADCheck switch is read by a separate
        // call, and this method does not combine the two.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_UpDownSwitchADCheckInterval, "20"));
    }



    public static boolean useNewDarenUrl(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_UseNewDarenUrl, "true"));
    }

    /**
     * 是否使用nativeAnchorInfo
     */
    public static boolean useNativeAnchorInfoCard(){
        // The remote switch defaults to on, so by default the result rests entirely on the A/B
        // experiment.
        boolean isOrangeSetOn=StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "useNativeAnchorInfoCard", "true"));
        // Because of short-circuit evaluation, activate is called only when the remote switch is
        // on. Turning the switch off therefore returns false without touching the experiment.
        if(isOrangeSetOn && TLiveAdapter.getInstance().getAbTestAdapter() != null){
            // As in openShowZoomBtnABTest, getAbTestAdapter() is checked for null before it is
            // used.
            return StringUtil.parseBoolean(TLiveAdapter.getInstance().getAbTestAdapter().activate("taolive", "useNativeAnchorInfoCard", "useNativeAnchorInfoCard", "true"));
        }

        // Reached when the switch is off or no A/B adapter exists. For example, a switch of "true"
        // with a null adapter still gives false, even though the switch's own default is true.
        return false;
    }

    public static boolean hasH5Container(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_HasH5Container, "false"));
    }


    public static boolean hasH5ContainerForLowDevice(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_HasH5ContainerForLowDevice, "true"));
    }




    public static boolean enableEnableQueryExplain(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_EnableQueryExplain, "false"));
    }



    /**
     * Defaults to on through the key CloseABStaticRender1. Whether the static render A/B is closed
     * depends on what callers do with the result.
     */
    public static boolean enableCloseABStaticRender(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_CloseABStaticRender, "true"));
    }

    public static boolean enableEnableEnterTimeShiftStatus(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_EnableEnterTimeShiftStatus, "true"));
    }

    public static boolean enableUseNewController(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PelreRix_USE_NEW_CONTROLLER, "false"));
    }



    public static boolean enableEnableNewReplayStyle(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ENABLE_NEW_REPLAY_STYLE, "true"));
    }

    public static boolean useSjsdItemId() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_USE_SJSDITEMID, "true"));
    }


    public static boolean enableLiveRoomAlimama() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP,PELRERIX_UPDOWN_SWITCH_ENABLE_ALIMAMA, "false"));
    }

    /**
     * Defaults to 0. A remote value that parses to a negative number is returned unchanged.
     */
    public static int getAlimamaDelayTime() {
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ALIMAMA_DELAY_TIME, "0"));
    }


    public static boolean enableDuplicateWeex() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ENABLE_DUPLICATE_WEEX, "false"));
    }

    public static boolean showStageGroupOriginalPrice(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_StageGroupShowOriginalPrice, "false"));
    }

    public static String getStepGrouponReqType(){
        // Returns the request type as text, with "cdn" as the default. Nothing here restricts the
        // value to a known set, so callers must handle unexpected text.
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_StepGrouponReqType, "cdn");
    }

    public static String getStageGroupCdnUrl(){
        // The default is a fixed base URL that ends with a slash. A remote override is returned
        // exactly as configured.
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_StageGroupCdnUrl, "http://live-interact.cdn.example/groupBuy/common/");
    }

    /**
     * 分阶段cdn的请求间隔 s
     */
    public static int getStageGroupCdnLoopInterval() {
        // Defaults to 5 through the key StageGroupCdnLoopInterval.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_StageGroupCdnLoopInterval, "5"));
    }

    /**
     * 新旧回看方式
     */
    public static boolean getNewTimeShiftForReplay(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ENABLE_NEW_TIMESHIFT_2_FOR_REPLAY, "false"));
    }



    public static int StageGrouponResidentInterval(){
        // Defaults to 3. The method name starts with a capital letter, unlike the other accessors,
        // so search for it exactly as spelled.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_StageGrouponResidentInterval, "3"));
    }


    /**
     * 需不需要支持卖家分阶秒团
     */
    public static boolean enableStepGroupon(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ENABLE_STEP_GROUPON, "false"));
    }

    public static String getComponentListUrlHost() {
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_COMPONENET_LIST_HOST,"https://g.cdn.example/code/npm/");
    }

    public static boolean getEnablePk() {
        // PK support is on unless the remote value parses as false. The PK animation switch below
        // is separate and defaults to off.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ENABLE_PK, "true"));
    }

    public static boolean getEnablePkAnim(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ENABLE_PK_ANIM, "false"));
    }



    public static boolean getEnableBackToLiveForTimeShift(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ENABLE_BACK_TO_LIVE_TIMETHIST, "true"));
    }

    public static int getTimeForShowFollowHit(){
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_TIME_FOR_SHOW_FOLLOW_HIT, "10"));
    }

    public static int getTBTVSwitchIdDelay() {
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_TBTVSwitchIdDelay, "10"));
    }


    public static boolean getEnableStaticForReplay(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ENABLE_STATIC_FOR_REPLAY, "false"));
    }


    public static boolean getEnableItemQueryParams(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ENABLE_ITEM_QUERY_PARAMS, "false"));
    }

    public static boolean getEnablePlayRate() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_REPLAY_PLAY_RATE, "true"));
    }




    public static boolean getTaoLiveSwitch() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_TAOLIVE_SWITCH, "true"));
    }

    public static String getTaoLiveID2() {
        // Returns the id as a string, so callers must parse it if they need a number. The default
        // is a fixed id string.
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_TAOLIVE_LIVE_ID_2, "221082344881");
    }

    public static int getShowNickMaxLength(){
        // Defaults to 5. Any truncation of nick names is done by callers.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_SHOW_NICK_MAX_LENGTH, "5"));
    }

    public static boolean enableHolderPM(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_HOLDER_PM, "true"));
    }

    public static boolean playbackRequestMessInfo(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP,PELRERIX_PlaybackRequestMessInfo, "true"));
    }

    /**
     * 是否降级动态渲染：开关打开或没有动态渲染地址时降级
     */
    public static boolean degradeDynamicRender() {
        // The current video info is read first. Without it the method returns false even when the
        // DegradeDynamicRender switch is on.
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if(videoInfo != null){
            // Degrades when the remote switch is on. Otherwise it degrades when the room has no
            // dynamicRender block or its weexDynamicRenderUrl is empty. For example, with the
            // switch at "false", a present block with an empty URL gives true and a non-empty URL
            // gives false.
            return degradeDynamicRender1() ? true : (videoInfo.dynamicRender == null || TextUtils.isEmpty(videoInfo.dynamicRender.weexDynamicRenderUrl)) ? true : false;
        }
        return false;
    }


    /**
     * This private helper holds the raw remote switch so that degradeDynamicRender can combine it
     * with the video info.
     */
    private static final boolean degradeDynamicRender1() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_DEGRADE_DYNAMIC_RENDER, "false"));
    }

    public static boolean hideFakeFavor() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_FAKE_FAVOR, "false"));
    }

    public static boolean showGift() {
        // roomType stays 0 when there is no current video info, so the room-type test passes and
        // only the switch and the account check decide the result.
        int roomType = 0;
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if(videoInfo != null){
            roomType = videoInfo.roomType;
        }
        // All three conditions must hold: the remote switch (default on),
        // UserAccountAdapter.isGiftEnabled(), and a room type other than 40. The config read comes
        // first, so the account check runs only when the switch is on.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_SHOW_GIFT, "true")) && UserAccountAdapter.isGiftEnabled() && roomType != 40;
    }

    public static boolean showDynamicComponentInInteractPanel() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_SHOW_DYNAMIC_COMPONENT_IN_INTERACT_PANEL, "false"));
    }

    public static final boolean useWeexItemList() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_USE_WEEX_ITEM_LIST, "true"));
    }

    public static final boolean enableGoodsListRight() {
        // The key is a literal that defaults to on. No constant names it, so only this method
        // refers to it.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableGoodsListRight", "true"));
    }

    /**
     * 进入详情是否发送消息
     */
    public static final boolean sendTradeMessage(){
        // The method name and the key text differ: it reads SendGoDetailMessage, with a default of
        // on.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_SEND_GO_DETAIL_MESSAGE, "true"));
    }


    public static final boolean showSponsor() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_SHOW_SPONSOR, "false"));
    }


    /**
     * 讲解消失时间, 0:不消失
     */
    public static final int autoHideShowcase() {
        // The primary key is read first, with a default of 0.
        int localHideTime = StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_AUTO_HIDE_SHOWCASE, "0"));
        // A zero or negative value from the primary key falls back to the second key. For example,
        // AutoHideShowcase "0" with AutoHideShowcase_Live "15" gives 15, while AutoHideShowcase
        // "8" gives 8 without the fallback being read.
        if(localHideTime <= 0){
            localHideTime = StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_AUTO_HIDE_SHOWCASE_eleven, "0"));
        }
        // When both keys are unset the result is 0. A negative fallback value is returned as is,
        // since only the primary value is tested.
        return localHideTime;
    }

    /**
     * 分阶段直播讲解消失时间, 0:不消失
     */
    public static final int autoHideStageShowcase() {
        // Unlike autoHideShowcase, this has no fallback key. It returns the single parsed value,
        // with a default of 0.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_AUTO_HIDE_STAGE_SHOWCASE, "0"));
    }


    public static final int getAutoHideBulkTime() {
        // Reads AutoHideBulkShowcase_Live with a default of 20. It does not share the fallback
        // logic of autoHideShowcase.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_AUTO_HIDE_BULK, "20"));
    }

    /**
     * 点赞延迟
     */
    public static final int likeDelayTime() {
        // Defaults to 6. pkLikeDelayTime reads a separate key with the same default, so the two
        // can be tuned apart.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_LIKE_DELAY_TIME, "6"));
    }

    /**
     * 评论提权延时触发
     */
    public static final long getCommentCritDelayTime() {
        // Parsed as a long with a default of 2000. The key is a literal with no matching constant.
        return StringUtil.parseLong(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "TBLVCommentCritDelayTime", "2000"));
    }

    /**
     * pk点赞延迟
     */
    public static final int pkLikeDelayTime() {
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_PK_LIKE_DELAY_TIME, "6"));
    }




    /**
     * 连麦窗口是否可切换
     */
    public static boolean enableLinkLiveWindowSwitch(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_ENABLE_LINKLIVE_WINDOW_SWITCH, "true"));
    }

    /**
     * 是否开启连麦功能
     */
    public static boolean enableLinkLive() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_ENABLE_LINKLIVE, "true"));
    }

    /**
     * 是否开启Live游戏
     */
    public static boolean enableLiveGame() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_ENABLE_LIVEGAME, "true"));
    }


    /**
     * 中端机是否开启Live游戏
     */
    public static boolean enableLiveGameForMidDevice() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_ENABLE_LIVEGAME_FOR_MID_DEVICE, "true"));
    }


    /**
     * 切换PageSize
     */
    public static int getUpDownSwitchPageSize() {
        // Defaults to 5 entries per request.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_UPDOWN_SWITCH_PAGE_SIZE, "5"));
    }


    /**
     * 切换FeedListSize
     */
    public static int getUpDownSwitchFeedListSize() {
        // Defaults to 50 and is read independently of the page size above.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_UPDOWN_FEEDLIST_SIZE, "50"));
    }

    /**
     * 切换直播间请求时间间隔 s
     */
    public static int getUpDownSwitchInterval() {
        // Defaults to 2.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_UPDOWN_SWITCH_REQUEST_INTERVAL, "2"));
    }

    public static String getGiftBtnShowStr(){
        // Returns the label text as configured, falling back to a fixed built-in label.
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_GIFT_BTN_SHOW_TEXT, "送礼");
    }

    public static String getGiftBtnSendStr(){
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_GIFT_BTN_SEND_TEXT,"发送");
    }

    public static String getLiveDegradeUrl(){
        // Returns a fixed page URL when the key is absent. The value is returned as text, with no
        // check that it forms a URL.
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_LIVE_DEGRADE_URL,"http://huodong.m.shop.example/act/9rumcu.html");
    }

    /**
     * 是否启用直播间的blur功能
     */
    public static boolean enableBlur() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_ENABLE_BLUR, "true"));
    }

    public static boolean enableBelovedFansEnterEffect() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_ENABLE_BELOVED_FANS_ENTER_EFFECT, "true"));
    }

    public static int getBelovedFansMinLevel() {
        // Defaults to 13. It is read separately from enableBelovedFansEnterEffect, so callers
        // combine the two themselves.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_ENABLE_BELOVED_FANS_MIN_LEVEL, "13"));
    }

    /**
     * 连麦是否支持关注
     */
    public static boolean enableLinkLiveFollow() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_ENABLE_LINKLIVE_FOLLOW, "true"));
    }

    public static boolean enableSEIDetect() {
        // Negates a disable switch. An absent key gives "false", which becomes true, so SEI
        // detection stays on unless the remote value parses as true.
        return !StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_DISABLE_SEI_DETECT, "false"));
    }


    /**
     * 开启Live连麦SEI检测
     */
    public static boolean enableLinkLiveSEIDetect() {
        // Separate from enableSEIDetect: this key defaults to on and is not negated. Turning one
        // off leaves the other unchanged.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_ENABLE_LINKLIVE_SEI_DETECT, "true"));
    }

    public static int getH5MaxLoadTime() {
        // H5 and static load limits both default to 10 but use separate keys.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_H5_MAX_LOAD_TIME, "10"));
    }

    public static int getStaticMaxLoadTime() {
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_STATIC_MAX_LOAD_TIME, "10"));
    }



    /**
     * This reads the literal key "LinkLiveUnsupportDevice", which has the same value as
     * PELRERIX_LINKLIVE_UNSUPPORT_DEVICE, so renaming either one alone splits them apart. The
     * matching rule is the ";" model list used by the other device blacklists.
     */
    public static boolean getLinkLiveUnsupportDevice(){
        String value = TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "LinkLiveUnsupportDevice","");
        // An empty or absent list means no device is excluded, so the result is false before
        // Build.MODEL is read.
        if(TextUtils.isEmpty(value)){
            return false;
        }
        // The model is compared as one whole string, with no trimming. An entry of " ABC" with a
        // leading space does not match the model "ABC".
        String current = Build.MODEL;
        // String.split drops trailing empty strings, so "A;B;" gives two entries. "A;;B" gives an
        // empty middle entry, which the loop skips.
        String[] list = value.split(";");
        // A value made only of separators, such as ";", splits into zero entries and returns false
        // here. An empty model also returns false.
        if(list == null || list.length <= 0 || TextUtils.isEmpty(current)){
            return false;
        }
        for(String entry : list){
            // The comparison ignores case, so the model "abc" matches the entry "ABC". The first
            // match returns true.
            if(!TextUtils.isEmpty(entry) && current.equalsIgnoreCase(entry)){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否单独禁用播放器，传入liveid
     */
    public static boolean disablePlayer(String liveId) {
        // An empty liveId returns false before any config read. This matters because contains with
        // an empty id would match every non-empty list.
        if (TextUtils.isEmpty(liveId)) {
            return false;
        }
        String livePlayerLIveids = TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_PARTY_PLAYER_DEGRADE_LIVE_ID, "");
        // The id gate is a substring test on the raw text, not a split list. For example, id "123"
        // matches a configured "91234". Only ids that pass the gate go on to the device and OS
        // checks.
        if(!TextUtils.isEmpty(livePlayerLIveids) && livePlayerLIveids.contains(liveId)){
            // The first sub-check compares a model list separated by semicolons with Build.MODEL,
            // ignoring case and skipping empty entries, as the blacklist methods do.
            String livePlayerMachines = TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_PARTY_PLAYER_DEGRADE_DEVICE, "");
            if(!TextUtils.isEmpty(livePlayerMachines)){
                String current = Build.MODEL;
                String[] list = livePlayerMachines.split(";");
                if(list != null && list.length > 0 && !TextUtils.isEmpty(current)){
                    for(String entry : list){
                        if(!TextUtils.isEmpty(entry) && current.equalsIgnoreCase(entry)){
                            return true;
                        }
                    }
                }
            }
            // The second sub-check runs when no model matched. It compares OS release strings such
            // as "9;10" with Build.VERSION.RELEASE. Either sub-check matching disables the player.
            // A listed id with both lists empty gives false.
            String livePlayerOSVersions = TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_PARTY_PLAYER_DEGRADE_OS, "");
            if(!TextUtils.isEmpty(livePlayerOSVersions) && !TextUtils.isEmpty(Build.VERSION.RELEASE)){
                String[] list = livePlayerOSVersions.split(";");
                if(list != null && list.length > 0){
                    for(String entry : list){
                        // No empty-entry test is needed because RELEASE was checked as non-empty
                        // above, so an empty entry can never equal it.
                        if(Build.VERSION.RELEASE.equalsIgnoreCase(entry)){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean openStaticRender(){
        return  StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "staticRenderOpen", "true"));
    }

    public static String getLiveHomePageUrl(){
        // Returns an empty string when the key is absent. Callers get "" rather than null from the
        // default.
        return  TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_LIVE_HOME_PAGE_URL, "");
    }

    public static boolean disablePublishComment() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_DIABLE_PUBLISH_COMMENT, "false"));
    }

    public static String getApassCommentIcon(){
        // getApassCommentIcon, getApassComeInIcon, getVipCommentIcon and getVipComeInIcon all
        // default to the same image URL. Each key must be set remotely to show different icons.
        // getAnchorCommentIcon has its own default.
        String defIcon = "https://gw.cdn.example/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png";
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ROOM_APASS_COMMENT_ICON, defIcon);
    }

    public static String getApassComeInIcon(){
        String defIcon = "https://gw.cdn.example/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png";
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ROOM_APASS_COMEIN_ICON, defIcon);
    }

    public static String getAnchorCommentIcon(){
        String defIcon = "https://gw.cdn.example/imgextra/i2/O1CN01COuej61poSBarTKxH_!!6000000005407-2-tps-120-56.png";
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "AnchorCommentIcon", defIcon);
    }

    public static String getVipCommentIcon(){
        String defIcon = "https://gw.cdn.example/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png";
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ROOM_VIP_COMMENT_ICON, defIcon);
    }

    public static String getVipComeInIcon(){
        String defIcon = "https://gw.cdn.example/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png";
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ROOM_VIP_COMEIN_ICON, defIcon);
    }

    /**
     * 是否开启运营商免流
     */
    public static boolean enableFreeData() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_FREEDATA_SWITCH, "false"));
    }

    /**
     * 主播端拍摄链接
     */
    public static String getTaopaiUrl() {
        // The default is built from three literals joined with no separator. Each piece must keep
        // its own leading or trailing & to form a single query string.
        String defurl = "http://h5.m.shop.example/capture/capture.html?" +
                "return_page=edit&bizcode=wantu_business&biztype=live&" +
                "max_duration=60&forbid_music_entry=1&show_video_pick=1";
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_TAOLIVE_ANCHOR_RECORD_TAOPAI_URL, defurl);
    }


    public static boolean showNewBrandLive() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_SHOW_NEW_BRAND_LIVE, "true"));
    }

    /**
     * 是否禁用横屏切换按钮
     */
    public static boolean disableChangeLandscapeBtn() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_DISABLE_CHANGE_LANDSCAPE_BTN, "false"));
    }

    public static boolean isPartyDegrade(String id) {
        // isPartyDegrade and getPartyDegradeUrl read different keys, so a degraded id and the
        // degrade page are configured independently.
        String like = TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_PARTY_DEGRADE_ID, "");
        // Both values must be non-empty. The match is contains on the raw configured text, so id
        // "12" also matches a configured "312".
        if (!TextUtils.isEmpty(like) && !TextUtils.isEmpty(id)) {
            return like.contains(id);
        }
        return false;
    }

    public static String getPartyDegradeUrl(String id) {
        // An empty configured URL is returned as an empty string. The id is appended only to a
        // non-empty URL.
        String url = TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_PARTY_DEGRADE_URL, "");

        if (!TextUtils.isEmpty(url)) {
            // The separator depends on whether a query already exists. For example, "h/p?a=1" with
            // id "7" becomes "h/p?a=1&id=7", and "h/p" becomes "h/p?id=7". The id is appended as
            // given, with no encoding.
            if (url.indexOf("?") != -1) {
                url += "&id=" + id;
            } else {
                url += "?id=" + id;
            }
        }
        return url;
    }


    /****
     * check if device is in ARTP device blacklist
     */
    public static boolean  checkInArtpDeviceBlacklist(){
        // Uses the same matching rule as the BFRTC and RTCLive blacklists. This one is public, so
        // it can be checked without the ARTP switch.
        String deviceList = TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_ARTP_DEVICE_BLACKLIST, "");
        if(TextUtils.isEmpty(deviceList)){
            return false;
        }
        String current = Build.MODEL;
        String[] list = deviceList.split(";");
        if(list == null || list.length <= 0 || TextUtils.isEmpty(current)){
            return false;
        }
        for(String entry : list){
            if(!TextUtils.isEmpty(entry) && current.equalsIgnoreCase(entry)){
                return true;
            }
        }
        return false;
    }


    /****
     * 开启ARTP，设备黑名单内不开启
     */
    public static boolean checkIfUseArtp(){
        // ARTP is off by default. The blacklist can only turn an enabled switch off, never on.
        boolean isArtpSwitchOn = StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_ARTP_SWITCH, "false"));
        // Because of short-circuit evaluation, the blacklist key is read only when the switch is
        // on.
        if(isArtpSwitchOn && checkInArtpDeviceBlacklist()){
            isArtpSwitchOn = false;
        }
        return isArtpSwitchOn;
    }

    public static boolean enablePerformanceLiveRoomStart(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_PERFORMANCE_LIVEROOM_START, "true"));
    }

    public static boolean enableUpdateScroll(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "updateScroll", "false"));
    }

    public static boolean enableCommentCrit(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "commentCrit", "true"));
    }

    /**
     * 顶部氛围
     */
    public static boolean enableTopAtmosphere(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableTopAtmosphere", "true"));
    }

    public static boolean isIgnoreMinInterval(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "isIgnoreMinIntervalForInteractive", "false"));
    }

    public static int intervalForShowingFloatingLayer(){
        // The key text differs from the method name: it reads minIntervalForInteractive, with a
        // default of 180.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "minIntervalForInteractive", "180")) ;
    }

    /**
     * 是否关闭交互协议
     */
    public static boolean isClosedInteractiveProtocol(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "isClosedInteractiveProtocol", "false"));
    }

    public static boolean enableSmartLiveRoomASR(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableSmartLiveRoomASR", "true"));
    }

    public static boolean enablePCMPlayer(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enablePCMPlayer", "true"));
    }

    public static int getPcmBufferLength(){
        // Defaults to 1000. It is read independently of enablePCMPlayer, which callers check
        // separately.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "pcmBufferLength", "1000"));
    }

     /**
     * 定制商品列表UI在dialog中
     */
    public static boolean useDialogPopForGoodsList(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_USE_DIALOG_POP_FOR_GOODS_LIST, "false"));
    }

    public static boolean useShareItemIdForGoodList(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_USE_SHARE_ITEM_ID_FOR_GOODS_LIST, "true"));
    }

    /**
     * 是否开启AB拦截
     */
    public static boolean enableDynamicIntercept(){
        // The key is a literal equal to PELRERIX_ENABLE_AB_INTERCEPT, and it is off by default.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "EnableABIntercept", "false"));
    }

    /**
     * 连麦头部是否响应点击
     */
    public static boolean enableClickLinkLiveHeader(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ENABLE_LINK_HEADER, "false"));
    }

    /**
     * PK分数倍数
     */
    public static int getPkScoreMultiple(){
        // Defaults to 1. The parsed value is returned without a range check.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, TAOLIVE_PK_SCORE_MULTIPLE, "1"));
    }

    /**
     * pk默认icon
     */
    public static String getDefaultPKIcon(){
        String defaultIcon="http://img.cdn.example/sns_logo/i3/TB1yeWeIFXXXXX5XFXXuAZJYXXX-210-210.png";
        // The default icon is a fixed image URL. A remote value replaces it unchanged.
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_PK_USER_ICON, defaultIcon);
    }

    /**
     * rec预加载数量
     */
    public static int getRecPreCount(){
        // Defaults to 2.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_REC_PRE_COUNT, "2"));
    }


    /**
     * 右上角悬浮购物车集成
     */
    public static boolean openLiveShop(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "showLiveShopEntry2", "false"));
    }

    public static boolean openShowZoomBtnABTest(){
        if (TLiveAdapter.getInstance().getAbTestAdapter() != null) {
            // Parses the value that activate returns for experiment zoomLive and variable
            // showZoom, passing "false" as the default. Without an A/B adapter the result is
            // false.
            return StringUtil.parseBoolean(TLiveAdapter.getInstance().getAbTestAdapter().activate("taolive","zoomLive","showZoom", "false"));
        }
        return false;
    }

    public static boolean openShowZoomCloseABTest(){
        if (TLiveAdapter.getInstance().getAbTestAdapter() != null) {
            // This is the same experiment as openShowZoomBtnABTest but a different variable.
            // openShowZoomWindowWhenClose calls it only after its own remote switch is on.
            return StringUtil.parseBoolean(TLiveAdapter.getInstance().getAbTestAdapter().activate("taolive","zoomLive","closeShowZoom", "false"));
        }
        return false;
    }

    /**
     * 是否使用新的结束页
     */
    public static boolean openNewEndView(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "NewEndView", "false"));
    }

    /**
     * 新结束页延迟加载时间
     */
    public static int openNewEndViewDelayedLoad(){
        // Returns an int with a default of 3000, despite the open prefix in the method name.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "NewEndViewDelayedLoad","3000"));
    }

    /**
     * 是否关闭左滑更多直播
     */
    public static boolean closeMoreLive(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "CloseMoreLiveSlideRight", "false"));
    }

    /***
    * 云控左滑更多直播
    */
    public static boolean openNewMoreLive(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "NewMoreLiveSlideRight", "false"));
    }

    /**
     * 关闭更多直播指导上滑逻辑
     */
    public static boolean closeMoreLiveGuide(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "CloseMoreLiveGuide", "true"));
    }

    /**
     * 更多直播指导指示入口频率
     */
    public static long getMoreLiveGuideEntryShowFrequency(){
        // Parsed as a long with a default of 3600. The key text carries the group prefix, unlike
        // most keys.
        return StringUtil.parseLong(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "pelrerixMoreLiveGuideEntryShowFrequency", "3600"));
    }

    /**
     * 低端机是否关闭更多直播
     */
    public static boolean closeMoreLiveForLowerDevice(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "closeMoreLiveForLowerDevice", "false"));
    }

    /***
     * 左滑更多直播的黑名单配置
     *
     */
    public static String getMoreLiveBlackList(){
        // The default is a bracketed list of two quoted entries. It is returned as raw text for
        // the caller to parse.
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "MoreLiveBlackList", "[\"a21afv.19776902\", \"a21afv.19776904\"]");
    }

    /***
     * 分享专享优惠文案
     */
    public static String getShareTips(){
        // The default is an empty string, so callers get "" when no share text is configured.
        // preLiveShareTips below works the same way.
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "liveShareTips", "");
    }

    /***
     * 分享文案
     */
    public static String getPreLiveShareTips(){
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "preLiveShareTips", "");
    }

    /***
     * 右上角悬浮购物车延迟时间
     */
    public static long getDelayEnableShopLiveTime(){
        // Both shop-entry timings are parsed as longs. This delay defaults to 500 and the display
        // time below defaults to 300.
        return StringUtil.parseLong(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "delayEnableShopLive", "500"));
    }

    /***
     * 右上角悬浮购物车展示时间
     */
    public static long getDisplayShopLiveTime(){
        return StringUtil.parseLong(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "displayShopLive", "300"));
    }

    /**
     * 公益勋章
     */
    public static boolean openCharityMedal(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "showCharityMedal", "true"));
    }

    /**
     * 千分位数值格式化
     */
    public static boolean setFormatSymbols(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "formatSymbols", "true"));
    }

    /**
     * 滑动关闭页面的滑动阈值
     */
    public static int getSlidingValue(){
        // Defaults to 100. It is read separately from enableSlidingClosePage, which defaults to
        // off.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP,"slidingValue", "100"));
    }

    /**
     * 是否开启滑动关闭页面
     */
    public static boolean enableSlidingClosePage(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableSlidingClosePage", "false"));
    }

    /***
     * 是否开启评论+1
     */
    public static boolean enableCommentAddOne(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableCommentAddOne", "true"));
    }

    /***
     * 评论+1的最低限度
     */
    public static int getCommentAddOneCheckNum(){
        // Defaults to 20. It is independent of enableCommentAddOne.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "commentAddOneCheckNum", "20"));
    }

    /***
     * 评论改造是否生效
     */
    public static boolean newCommentAnim(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "newCommentAnim", "true"));
    }

    public static boolean enableArtp() {
        // Reads the key "rtp" with a default of on. It is independent of checkIfUseArtp, which
        // reads a different key that defaults to off, so the two can disagree.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ARTP, "true"));
    }

    /**
     * 直播间支持缩放功能
     *
     * @return 开启缩放
     */
    public static boolean enableLiveRoomZoomFunc() {
        // The key text ends in 2 while the method name does not. The switch defaults to off.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableLiveRoomZoomFunc2", "false"));
    }

    /**
     * 是否销毁VideoManager
     */
    public static boolean openVideoManagerDestroy(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "needDestroyVideoManager", "true"));
    }

    public static boolean displayMessageCardInfo(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_DISPLAY_MESSAGE_CARD_INFO, "true"));
    }


    /**
     * 是否打开新的anchor_reply 消息通道
     */
    public static boolean enableNewAnchorReply(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "anchorReply", "true"));
    }

    /**
     * 是否打开chatScroll
     */
    public static boolean enableChatScroll(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableChatScroll", "true"));
    }

    /**
     * 清屏优化
     */
    public static boolean cleanScreenOptimize() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "cleanScreenOptimize", "false"));
    }

    /**
     * 是否打开双击飘心
     */
    public static boolean openDoubleClickFav(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableDoubleClickFav2", "true"));
    }



    public static String getLiveAnimatedLikeImageUrl() {
        String defaultLikeImg = "https://gw.cdn.example/tfs/TB1wk5TMuT2gK0jSZFvXXXnFXXa-251-208.png";
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP,"LiveAnimatedLikeImageUrl",defaultLikeImg);
    }

    public static String[] getLiveAnimatedLikePopImages() {
        String default_like = "https://gw.cdn.example/tfs/TB1YgMfb9R26e4jSZFEXXbwuXXa-180-180.png;https://gw.cdn.example/tfs/TB19KoQNAL0gK0jSZFtXXXQCXXa-180-180.png;https://gw.cdn.example/tfs/TB1xzE3Nrr1gK0jSZFDXXb9yVXa-180-180.png;https://gw.cdn.example/tfs/TB1Tpd2d_M11u4jSZPxXXahcXXa-180-180.png;https://gw.cdn.example/tfs/TB1xSxINRr0gK0jSZFnXXbRRXXa-180-180.png";
        // Splits the configured text on semicolons. The default yields five URLs. An empty
        // configured value yields one empty entry, since "".split(";") returns an array holding
        // one empty string.
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP,"LiveAnimatedLikePopImages",default_like).split(";");
    }

    public static boolean openMoreBtnAndWatermark(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "moreBtnAndWatermark", "false"));
    }

    public static boolean openMoreBtnAndWatermarkAllLive(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "moreBtnAndWatermarkAllLive", "false"));
    }

    /****
     * 开启BFRTC，设备黑名单内不开启
     */
    public static boolean checkIfUseBfrtc(){
        // In a debug build, any non-empty value of the system property enableBfrtc, even "false",
        // returns true before the remote switch and the blacklist are consulted.
        if (com.taobao.taolive.sdk.utils.AndroidUtils.isApkInDebug(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()) && !TextUtils.isEmpty(com.taobao.taolive.sdk.utils.AndroidUtils.getPropsString("enableBfrtc"))) {
            return true;
        }
        // Parses with the sdk StringUtil named in full, not the StringUtil used by the other
        // accessors, so a change to either parser affects only its own callers.
        boolean isBfrtcSwitchOn = com.taobao.taolive.sdk.utils.StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_BFRTC_SWITCH, "false"));

        // The blacklist is read only when the switch is on. A listed model turns an enabled switch
        // off.
        if(isBfrtcSwitchOn && checkInBfrtcDeviceBlacklist()){
            isBfrtcSwitchOn = false;
        }

        return isBfrtcSwitchOn;

    }

    /****
     * check if device is in BFRTC device blacklist
     * 检查BFRTC黑名单
     */
    private static boolean  checkInBfrtcDeviceBlacklist(){
        // Matches the same way as checkInArtpDeviceBlacklist but is private, so it is reachable
        // only through checkIfUseBfrtc.
        String deviceList = TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_BFRTC_DEVICE_BLACKLIST, "");

        if(TextUtils.isEmpty(deviceList)){
            return false;
        }

        String current = Build.MODEL;
        String[] list = deviceList.split(";");

        if(list == null || list.length <= 0 || TextUtils.isEmpty(current)){
            return false;
        }

        for(String entry : list){
            if(!TextUtils.isEmpty(entry) && current.equalsIgnoreCase(entry)){
                return true;
            }
        }

        return false;
    }

    /****
     * 开启RTCLive，设备黑名单内不开启
     */
    public static boolean checkIfUseRtcLive(){
        // Mirrors checkIfUseBfrtc. In a debug build, any non-empty enableRtcLive property forces
        // true and skips the remote switch and the blacklist.
        if (com.taobao.taolive.sdk.utils.AndroidUtils.isApkInDebug(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()) && !TextUtils.isEmpty(com.taobao.taolive.sdk.utils.AndroidUtils.getPropsString("enableRtcLive"))) {
            return true;
        }
        boolean isRtcliveSwitchOn = com.taobao.taolive.sdk.utils.StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_RTCLIVE_SWITCH, "false"));

        if(isRtcliveSwitchOn && checkInRtcLiveDeviceBlacklist()) {
            isRtcliveSwitchOn = false;
        }

        return isRtcliveSwitchOn;

    }

    /****
     * check if device is in RTCLive device blacklist
     * 检查RTCLive黑名单
     */
    private static boolean  checkInRtcLiveDeviceBlacklist(){
        // Private counterpart of the RTCLive blacklist. The rule is a model list separated by
        // semicolons, compared with Build.MODEL ignoring case.
        String deviceList = TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_RTCLIVE_DEVICE_BLACKLIST, "");
        if(TextUtils.isEmpty(deviceList)){
            return false;
        }

        String current = Build.MODEL;
        String[] list = deviceList.split(";");
        if(list == null || list.length <= 0 || TextUtils.isEmpty(current)){
            return false;
        }

        for(String entry : list){
            if(!TextUtils.isEmpty(entry) && current.equalsIgnoreCase(entry)){
                return true;
            }
        }

        return false;
    }

    /**
     * 直播间退出是否展示缩放功能
     * @return 开启缩放
     */
    public static boolean openShowZoomWindowWhenClose() {
        // The remote switch is read first and defaults to off.
        boolean isOpen = StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableLiveRoomZoomWhenClose", "false"));
        /**
         * 增加AB实验
         */
        if (isOpen) {
            // The A/B experiment is consulted only when the switch is on. Both must be on for
            // true, and a missing A/B adapter gives false.
            isOpen = openShowZoomCloseABTest();
        }
        return isOpen;
    }

    /**
     *
     * @return 进入缩放之后的停留时间
     */
    public static long getLiveRoomCloseToZoomStayTime() {
        // Parsed as a long with a default of 5.
        return StringUtil.parseLong(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "liveRoomCloseToZoomStayTime", "5"));
    }

    /**
     * 是否使用新键盘布局
     */
    public static boolean isNewTaoLiveKeyboardLayout() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "isNewTaoLiveKeyboardLayout", "false"));
    }

    /**
     * 是否延迟绘制直播间
     * @return false:不延迟，默认。  true:延迟
     */
    public static boolean enableLiveRoomDrawDelayed() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableLiveRoomDrawDelayed", "false"));
    }

    /**
     * 关闭弹层是否上报的功能
     * @return false：不开启，true:开启
     */
    public static boolean isPopLayerReport() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "isPopLayerReport", "false"));
    }

    public static String fandomImageAtmosphere() {
        String url = "https://gw.cdn.example/tfs/TB1Tztv42b2gK0jSZK9XXaEgFXa-1020-720.png";
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "fandomImageAtmosphere", url);
    }

    /**
     * 泡泡切换时间间隔
     * @return 时间
     */
    public static int fandomBubbleSwitchTime() {
        // The key text, PelreRixChatRoomBubbleSwitchInterval, differs from the method name. The
        // default is 3.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "PelreRixChatRoomBubbleSwitchInterval", "3"));
    }

    /**
     * 定制主题-图片展示时间间隔
     * @return 时间
     */
    public static int fandomImageShowTime() {
        // Reads PelreRixChatRoomImagePlayInterval with a default of 5.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "PelreRixChatRoomImagePlayInterval", "5"));
    }

    /**
     * 定制主题-欢迎条
     */
    public static String fandomWelcomeImage() {
        String defaultUrl = "https://gw.cdn.example/imgextra/i2/O1CN01ZZ8rWV1zey8Djk5tu_!!6000000006740-2-tps-1500-240.png";
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "PelreRixFandomWelcomeImage", defaultUrl);
    }

    /**
     * 定制主题-输入框加号左侧图片
     * @return url
     */
    public static String fandomChatPlusImg() {
        String defaultUrl = "https://gw.cdn.example/imgextra/i3/O1CN01TJDACk1Cp7kU9p1ie_!!6000000000129-2-tps-96-96.png";
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "PelreRixFandomChatPlusImage", defaultUrl);
    }

    /**
     * 定制主题-使用H5 Container
     * @return boolean
     */
    public static boolean useH5ContainerFandom() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "useH5ContainerFandom", "false"));
    }

    /**
     * 直播间支持左滑返回
     *
     * @return 开启左滑返回
     */
    public static boolean enableLiveRoomBackward() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "enableLiveRoomBackward", "true"));
    }

    /**
     * 定制主题-使用新的分享控件
     */
    public static boolean fandomUseNewShare() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "fandomUseNewShare", "true"));
    }

    /**
     * 定制主题-enableMusic
     */
    public static boolean fandomEnableMusic() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "fandomEnableMusic", "true"));
    }

    /**
     * 定制主题-无商品图片
     */
    public static String fandomNoGoodsImg() {
        String defaultUrl = "https://gw.cdn.example/imgextra/i3/O1CN01AWF2421rD12YKoQL0_!!6000000005596-2-tps-1356-252.png";
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "fandomNoGoodsImg", defaultUrl);
    }

    public static boolean openInteractiveSystemComponent(){
        // This config switch and the A/B check below are separate methods that read different
        // sources. Nothing here combines them, so callers must do so themselves.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "componentNativeEntrance", "false"));
    }

    public static boolean openInteractiveSystemComponentABTest(){
        if (TLiveAdapter.getInstance().getAbTestAdapter() != null) {
            // Without an A/B adapter the result is false. Otherwise the method parses the activate
            // result for experiment componentNativeEntrance and variable enable.
            return StringUtil.parseBoolean(TLiveAdapter.getInstance().getAbTestAdapter().activate("taolive","componentNativeEntrance","enable", "false"));
        }
        return false;
    }

    public static boolean isFirstGetComponentList(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "isFirstGetComponentList", "true"));
    }

    public static boolean isPreLoadComponents(){
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, "isPreLoadComponents", "true"));
    }

    public static final long getLinkLiveCalledTimeOut(){
        // This value is fixed in code and is not read from remote config, so changing it requires
        // a new build.
        return 5;
    }
}
