/*
 * Builds click, exposure and page-property tracking events for the live room and hands them to the
 * UT adapter that TLiveAdapter holds. Room state is read from PelreRixGlobals at the moment of
 * each call: VideoInfo or FandomInfo, entry and source fields, time-shift status, trackInfo and
 * click ids. Click helpers build ordered lists of "key=value" strings, while show and page helpers
 * fill string maps. Fandom rooms are routed to separate builders that send a smaller field set on
 * the fandom page. trackPage and trackFandomPage also report a counter to StabilityManager. The
 * class keeps no state of its own, so PelreRixGlobals must hold the current room before a builder
 * runs.
 */
package com.taobao.taolive.room.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.fanslevel.FansLevelInfo;
import com.taobao.taolive.room.ui.pk.PKTrackUtil;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.taobao.taolive.sdk.model.common.FandomMusic;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.stability.StabilityManager;
import com.taobao.taolive.sdk.utils.TaoLiveConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that assemble UT tracking fields from the current room state in PelreRixGlobals.
 * Every send is skipped when no UT adapter is registered.
 */
public class TrackUtils {
    /**
     * Page names passed as the first argument to track4Click, track4Show and trackCustom: the
     * watch page for normal room events and the fandom page for fandom-room events.
     */
    public static final String PAGE_TAOLIVE = "Page_TaobaoLive";
    public static final String PAGE_TAOLIVE_SEARCH = "Page_TaobaoLiveSearch";
    public static final String PAGE_TAOLIVE_WATCH = "Page_TaobaoLiveWatch";
    public static final String PAGE_TAOLIVE_FOLLOW = "Page_TaobaoLiveFollow";
    public static final String PAGE_TAOLIVE_CUT = "Page_TaobaoLiveCut";
    public static final String PAGE_TAOLIVE_FANDOM = "Page_TaobaoLiveFandom";

    /**
     * SPM values are passed through unchanged; trackPage and trackShow send SPM_TAOLIVE_WATCH as
     * spm-cnt, and the fandom builders send SPM_TAOLIVE_FANDOM.
     */
    public static final String SPM_CNT_SEARCH = "a2141.8405873.1.1";

    public static final String SPM_URL_SEARCH = "a2141.8001240.1.1";

    public static final String SPM_TAOLIVE_HOMEPAGE = "a2141.8001240.1.1";
    public static final String SPM_TAOLIVE_WATCH = "a2141.8001249.1.1";
    public static final String SPM_TAOLIVE_CUT = "a2141.8285627.1.1";
    /**
     * These four start with "&spm=", so they can be appended directly to a URL whose query string
     * already has a parameter; the SPM constants above are bare values.
     */
    public static final String SPM_ITEM_OUTSIDE = "&spm=a2141.8001249.itemoutside.1";
    public static final String SPM_CUT_OUTSIDE = "&spm=a2141.8001249.cutoutside.1";
    public static final String SPM_CUT_ITEM = "&spm=a2141.8285627.item.1";
    public static final String SPM_CUT_ANCHOR = "&spm=a2141.8285627.AnchorPage.1";
    public static final String SPM_TAOLIVE_FANDOM = "a21tn.888888";
    
    /**
     * KEY_ constants are map keys for the Map-based builders and carry no "="; for example
     * KEY_FEED_ID2 is the "feed_id" key that trackShow and trackPage fill from VideoInfo.liveId.
     */
    public static final String KEY_FEED_ID = "feedId";
    public static final String KEY_FEED_TYPE = "feedType";
    public static final String KEY_SPM = "spm";
    public static final String KEY_URL = "url";
    public static final String KEY_LIVE_STATUS = "livestatus";
    public static final String KEY_TOPIC = "topic";
    public static final String KEY_CTRL_NAME = "ctrlName";
    public static final String KEY_API_VERSION = "apiVersion";
    public static final String KEY_IS_LANDSCAPE = "landscape";

    public static final String KEY_TAOKE_BIZTYPE = "bizType";
    public static final String KEY_TAOKE_BIZSCENE = "bizScene";
    public static final String KEY_TAOKE_ERROR = "error";
    public static final String KEY_ERROR_CODE = "errorCode";

    public static final String KEY_DURATION = "duration";
    public static final String KEY_LOAD_TIME = "loadTime";
    public static final String KEY_RENDER_TIME = "renderTime";
    public static final String KEY_ROOMTYPE = "roomType";
    public static final String KEY_ROOMTYPE2 = "roomtype2";
    public static final String KEY_NEW_ROOMTYPE = "newRoomType";
    public static final String KEY_ACCESS_POINT = "accessPoint";
    public static final String KEY_TV_FEED_ID = "tvfeed";
    public static final String KEY_TV_ACCOUNT_ID = "tvaccount_id";
    public static final String KEY_TRACKINFO = "trackInfo";
    public static final String SHOW_TVGUIDANCE = "Show-TvGuidance";
    public static final String SHOW_TVSPONSOR = "Show-TvSponsor";
    public static final String CLICK_TVSPONSOR = "TvSponsor";
    public static final String SHOW_PROGRAM = "Show-Program";
    public static final String SHOW_PICK = "Show-Pick";
    public static final String CLICK_PROGRAM = "Program";
    public static final String CLICK_PICK = "Pick";
    public static final String SHORTCUT_COMMENT = "shortcutComment";

    public static final String TV_LOGO = "TVGO";
    public static final String SHOW_SHORTCUT_COMMENT = "Show-shortcutComment";
    public static final String CUSTOM_SERVICE_COMMENT_ASK = "comment_ask";
    public static final String CUSTOM_SERVICE_GUIDE = "custom_service_Guide";
    public static final String CUSTOM_SERVICE_GUIDE_CLOSE = "custom_service_Guide-Off";
    public static final String CUSTOM_SERVICE_TRIGGER_INPUT_FRAME = "custom_service_open_inputframe";
    public static final String CUSTOM_SERVICE_GOOD_INTRODUCE = "answing-on";
    public static final String KEY_GOOD_ANSWER_HINT_STATE = "answerstatus";
    public static final String CMD_ACCOUNT_CANCEL = "AccountCancel";

    public static final String CUSTOM_TIP = "guide_item";


    public static final String KEY_FANS_LEVEL = "fanslevel";

    public static final String KEY_TOTAL_DURATION = "totalduration";

    public static final String KEY_MISSION_ID = "missionId";
    /**
     * FEED_STATUS ends with "=", so, like the ARG_ constants below, appending a value forms one
     * key=value entry.
     */
    public static final String FEED_STATUS = "feed_status=";
    public static final String VIDEO_RECORD_FAIL_TYPE = "TYPE";
    public static final String KEY_FEED_ID2 = "feed_id";
    public static final String KEY_V = "v";
    public static final String KEY_ITEM_ID = "itemId";

    public static final String ARTP_DEGRADE_POINT = "RtcStreamStats_Degrade";
    public static final int ARTP_STREAM_INFO = 21990;
    public static final String TMC_INTRODUCE = "TMC_introduce";
    public static final String USER_LEVEL = "UserLevel";


    /**
     * UT参数前缀
     */
    public static final String ARG_FEED_ID = "feed_id=";
    /**
     * Each prefix is concatenated with a value into one "key=value" string for the varargs click
     * builders: ARG_FEED_ID + "123" gives "feed_id=123", and a null value gives "feed_id=null".
     */
    public static final String ARG_CUT_ID = "cut_id=";
    public static final String ARG_ACCOUNT_ID = "account_id=";
    public static final String ARG_ACCOUNT_TYPE = "accounttype=";
    public static final String ARG_IS_FANS = "is_fans=";
    public static final String ARG_IS_GROUP = "is_group=";
    public static final String ARG_ITEM_ID = "item_id=";
    public static final String ARG_CONTENT_ID = "content_id=";
    public static final String ARG_FEED_TYPE = "feedtype=";
    public static final String ARG_TOTAL_DUA = "totalduration=";
    public static final String ARG_PLAY_DUR = "playduration=";
    public static final String ARG_DURATION = "duration=";
    public static final String ARG_TAOKE_ERROR = "error=";
    public static final String ARG_TAOKE_BIZTYPE = "bizType=";
    public static final String ARG_TAOKE_BIZSCENE = "bizScene=";
    public static final String ARG_IS_LANDSCAPE = "landscape=";
    /**
     * Unlike its neighbours this one has no trailing "=", so the separator must be added wherever
     * it is used.
     */
    public static final String ARG_IS_FREE = "isFree";
    public static final String ARG_SPM = "spm=";
    public static final String ARG_LIVE_STATUS = "livestatus=";
    public static final String ARG_TOTAL_DURATION = "totalduration=";
    public static final String ARG_CHANNEL = "channel=";
    public static final String ARG_FROM = "from=";
    public static final String ARG_URL = "url=";
    public static final String ARG_MATCH_TYPE = "matchType=";
    public static final String ARG_ROOMTYPE = "roomType=";
    public static final String ARG_ROOMTYPE2 = "roomtype2=";
    public static final String ARG_NEW_ROOMTYPE = "newRoomType=";
    public static final String ARG_TV_FEED_ID = "tvfeed=";
    public static final String ARG_TV_ACCOUNT_ID = "tvaccount_id=";
    public static final String ARG_TRACKINFO = "trackInfo=";
    public static final String ARG_IS_LOTTERY = "isLottery=";
    public static final String ARG_LIVE_SOURCE = "livesource=";
    public static final String ARG_LIVE_ENTRY_SOURCE = "entrySource=";
    public static final String ARG_SCM = "scm=";
    /**
     * These two have no "=": trackPage and trackShow use them as map keys, and the string builders
     * add the separator themselves, as in ARG_SPM_CNT + "=" + SPM_TAOLIVE_FANDOM.
     */
    public static final String ARG_SPM_URL = "spm-url";
    public static final String ARG_SPM_CNT = "spm-cnt";
    public static final String ARG_PG1_STEKC = "pg1stepk=";
    public static final String ARG_SEARCH_ID = "search_id=";
    public static final String ARG_SEARCH_ROOM_ID = "room_id=";
    public static final String ARG_MISSION_ID = "missionId=";
    public static final String ARG_MSG_ID = "msgId=";
    /**
     * ARG_AUTO/KEY_AUTO, ARG_ELDER_FEED/KEY_ELDER_FEED and ARG_DEVICE_LEVEL/KEY_DEVICE_LEVEL pair
     * the string-list prefix with the map key for the same field.
     */
    public static final String ARG_AUTO = "Auto=";
    public static final String KEY_AUTO = "Auto";
    public static final String ARG_WHICH_CHANNEL = "whichchannel=";
    public static final String ARG_RECOMMEND = "recommend=";
    public static final String ARG_ELDER_FEED = "elderFeed=";
    public static final String KEY_ELDER_FEED = "elderFeed";
    public static final String ARG_TABNAME = "tabname=";
    public static final String ARG_TAB_VIP = "viptab=";
    public static final String ARG_ROOM_TYPE = "room_type=";
    public static final String ARG_DEVICE_LEVEL = "deviceLevel=";
    public static final String KEY_DEVICE_LEVEL = "deviceLevel";
    public static final String ARG_ON_LOOK= "onlook=";
    public static final String ARG_COLUMN= "column=";
    public static final String ARG_ERROR_CODE= "errorCode=";
    public static final String ARG_ERROR_MSG= "errMsg=";

    public static final String KEY_IS_FANS = "is_fans";
    public static final String KEY_TAOKE = "taoKe";
    public static final String KEY_LIVE_SOURCE = "livesource";
    public static final String CLICK_TRACK_TAOKE = "trackTaoKe";

    public static final String CLICK_PLAY_DURATION_CUT = "PlayDuration";



    public static final String ARG_FANS_LEVEL= "fanslevel=";

    public static final String SEARCH_ENTRANCE_CLICK ="Search";
    public static final String SEARCH_START_SEARCH ="StartSearch";
    public static final String SEARCH_LIVE_FEED ="LiveFeed";
    public static final String SEARCH_LIVE_TAB ="LiveTab";
    public static final String SEARCH_ANCHOR_FEED ="Anchor";
    public static final String SEARCH_ROOM_NUM ="RoomNumber";
    public static final String SEARCH_ACCOUNT_LIVE_TAB ="AnchorTab";
    public static final String SEARCH_ACCOUNT_LIVE_FOLLOW ="Follow";

    /**
     * UT 赞
     */
    public static final String CLICK_LIKE = "Like";
    /**
     * UT AccountFollow
     */
    public static final String CLICK_ACCOUNT_FOLLOW = "AccountFollow";

    /*
     * Start TaoLiveEnter UTLog parameters
     */
    public static final String CALC_ENTER = "TaoLiveEnter";
    public static final String CALC_CUT_ENTER = "CutEnter";
    public static final String CALC_PRELIVE_ENTER = "PreLiveEnter";
    public static final String CALC_REPLAY_ENTER = "ReplayEnter";
    public static final String CALC_ENTER_ERROR = "EnterError";
    public static final String CALC_PLAY_ERROR = "PlayError";
    public static final String CALC_FIRST_RENDER = "FirstRender";
    public static final String CALC_FIRST_RENDER_TOTAL = "FirstRenderTotal";
    public static final String CALC_BUFFERING = "TaoLiveBuffering";
    public static final String CALC_LEAVE = "TaoLiveLeave";
    public static final String CALC_STAY_TIME = "TaoLiveStayTime";
    public static final String CALC_UPDOWN_FIRST_RENDER = "UpDownFirstRender";

    public static final String CALCK_SHIFTTIME = "TimeShift";


    /*
     * End TaoLiveEnter UTLog parameters
     */

    public static final String CLICK_UNSUBSCRIBE = "unsubscribe";
    public static final String CLICK_SUBSCRIBE = "subscribe";
    public static final String CLICK_SWITCH_CUT = "SwitchCut";
    public static final String CLICK_CUT_ITEM = "Cutitem";
    public static final String CLICK_JIEMU = "Jiemudan";   //节目单
    public static final String CLICK_SHOWRECOMMEND = "RecommendList";
    public static final String CLICK_SWITCHROOM = "SwitchRoom";   //切换直播间

    public static final String SOURCE_MORE_LIVE = "moreLive";


    public static final String BLACKBOARD_AD1 = "BlackBoardAD1";
    public static final String BLACKBOARD_AD2 = "BlackBoardAD2";
    public static final String BLACKBOARD_SHOWN = "BlackBoard";
    public static final String BLACKBOARD_LEAVE = "LeaveBlackBoard";
    public static final String CLICK_GOODS_LIST = "Goodslist";
    public static final String CLICK_GOODS_LIST_Native = "GoodsListNative";
    public static final String CLICK_GOODS_LIST_RENDER = "GoodsListRender";
    public static final String CLICK_GOODS_LIST_RENDER_ERROR = "GoodsListRenderError";
    public static final String CLICK_GOODS_BUY = "GoodsBuy";
    public static final String CLICK_FEED_DETAIL = "FeedsDetail";
    public static final String OPEN_COMMENT = "OpenComment"; //用户输入公屏时
    public static final String CLICK_COMMENT_SEND = "CommentSend"; //点击公屏发送
    public static final String CLICK_BANNER_PIC = "BannerActivity";
    public static final String CLICK_GOODS_DETAIL = "detail";  //拉起宝贝详情
    public static final String CLICK_GOODS_DETAIL_ADDCART = "DisableSKU";
    public static final String CLICK_BANNER_FEED = "BannerFeed";
    public static final String CLICK_LINKLIVE_APPLY = "LinkApply";
    public static final String CLICK_LINKLIVE_SUCCESS = "LinkSuccess";
    public static final String CLICK_SHOW_CASE = "itemwindow";
    public static final String CLICK_SLICE = "CutDetail";
    public static final String SOURCE_RECOMMEND = "recommend";
    public static final String SOURCE_SWITCH_ROOM = "switchRoom";
    public static final String CLICK_WANT = "want";
    public static final String CLICK_CANCEL_WANT = "cancelwant";
    public static final String CLICK_MID_BANNER = "MidBanner";
    public static final String CLICK_ANCHOR_INFO_HEAD = "AnchorPage";
    public static final String CLICK_ANCHOR_INFO_REPLAY = "Replay";
    public static final String SHOW_ATMOSPHERE = "Page_TaobaoLiveWatch_Show-Atmosphere";
    public static final String SHOW_FREE_DATA = "ShowFreeData";
    public static final String CLICK_FREE_DATA = "ClickFreeData";

    public static final String CLICK_COUNTDOWN_CANCEL = "countddown_cancel"; //点击倒数计时器取消按钮


    public static final String CLICK_PGC = "PGC";
    public static final String KEY_ACCOUNT_ID = "account_id";
    public static final String KEY_ACCOUNT_TYPE = "accountType";


    /*
     *   广告展示的UT打点
     */
    public static final String CLICK_ADNOTICE_CARD = "adnotice_card";
    public static final String CLICK_ADNOTICE_POCKET = "adnotice_pocket";


    public static final String SOURCE_SHARE_KEY = "srshare";
    public static final String SOURCE_SHARE = "share";
    public static final String SOURCE_UPDOWNSWITCH = "upDownSwitch";
    public static final String SOURCE_SPEECH = "speech";
    public static final String SHOW_TVBANNER = "Show-TvBanner";
    public static final String CLICK_SHOW_DIALOG = "Show_Wohaoka";



        /*
     * UT 分享直播间
     */
    public static final String CLICK_SHARE_LIVE = "ShareLive";
    public static final String CLICK_REPLAY = "replay";
    public static final String CROSS_SCREEN = "CrossScreen";
    public static final String CLICK_SHARE_CUT = "ShareCut";
    public static final String CLICK_TAB_SWITCH = "TabSwitch";
    public static final String CLICK_SHOW_CASE_GROUP = "itemwindow_group_click"; //拼团小视窗点击埋点
    public static final String CLICK_CARD = "Card";
    public static final String CLICK_SCREENSHOT_BY_OWNER = "jietu_owner";
    public static final String CLICK_SPONSORSHIP = "Sponsorship";  //点击赞助入口时

    public static final String ARG_GOOD_ANSWER_HINT_STATE = "answerstatus=";

    public static final String KEY_FROM = "from";

    public static final String KEY_WEEX_JSON = "weexJson";

    /**
     * Sends a watch-page click from explicit account and feed arguments, so it needs no loaded
     * VideoInfo and never takes the fandom route. The int arguments are turned into text, so
     * accountType 2 becomes "2". clickid and istimeshift still come from PelreRixGlobals.
     */
    public static void trackBtnByAccountId(String ctrlName, String accountId, int accountType, String feedId, int feedType) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_FEED_ID2, feedId);
        map.put(KEY_ACCOUNT_ID, accountId);
        map.put("accounttype", accountType + "");
        map.put("feedtype", feedType + "");
        map.put("clickid",PelreRixGlobals.sClickid);
        map.put("istimeshift",PelreRixGlobals.getTimeShiftStatus() + "");

        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            TLiveAdapter.getInstance().getUTAdapter().track4Click(PAGE_TAOLIVE_WATCH, ctrlName, map);
        }
    }

    /**
     * Shorthand for a click whose only extra is the from field: trackBtn("Like", "speech") passes
     * the single extra "from=speech" to the full builder below.
     */
    public static void trackBtn(String ctrlName, String from) {
        trackBtnWithExtras(ctrlName, ARG_FROM + from);
    }

    /**
     * Varargs click entry with no explicit trackInfo, so the builder falls back to the trackInfo
     * stored in PelreRixGlobals.
     */
    public static void trackBtnWithExtras(String ctrlName, String... extras) {
        trackBtnWithExtrasTrackInfo(ctrlName, null, extras);
    }

    /**
     * Builds the full watch-page click as an ordered list of "key=value" strings and sends it with
     * track4Click. Fandom rooms are checked first and diverted, so VideoInfo is not read for them.
     * Otherwise nothing is sent unless VideoInfo and its broadCaster are both present. The
     * caller's extras go after the room fields and before login and istimeshift. The list is not
     * deduplicated, so an extra that repeats a built-in key appears twice.
     */
    public static void trackBtnWithExtrasTrackInfo(String ctrlName, String trackInfo, String... extras) {

        // The fandom variant receives only ctrlName and extras; the trackInfo argument takes no
        // part on that path.
        if(PelreRixGlobals.isFandomRoom()){
            trackFandomBtnWithExtras(ctrlName,extras);
            return;
        }
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null && videoInfo.broadCaster != null) {
            List<String> args = new ArrayList<String>();
            String feedId = videoInfo.liveId;
            String accountId = videoInfo.broadCaster.accountId;

            args.add(ARG_FEED_ID + feedId);
            args.add(ARG_ACCOUNT_ID + accountId);
            args.add(ARG_DEVICE_LEVEL + PelreRixGlobals.getDeviceLevel());
            // Optional fields are added only when TextUtils.isEmpty is false, so a missing pkId or
            // spm leaves out the entry entirely instead of sending an empty "pkid=".
            if(!TextUtils.isEmpty(PelreRixGlobals.pkId)){
                args.add("pkid="+PelreRixGlobals.pkId);
            }
            if (!TextUtils.isEmpty(PelreRixGlobals.getSpm())) {
                args.add(ARG_SPM + PelreRixGlobals.getSpm());
            }
            // An explicit trackInfo takes precedence over the stored one; when both are empty the
            // field is omitted.
            if (!TextUtils.isEmpty(trackInfo)) {
                args.add(ARG_TRACKINFO + trackInfo);
            } else if (!TextUtils.isEmpty(PelreRixGlobals.getTrackInfo())) {
                args.add(ARG_TRACKINFO + PelreRixGlobals.getTrackInfo());
            }

            if (!TextUtils.isEmpty(PelreRixGlobals.getLiveoprtId())) {
                args.add("liveoprt_id=" + PelreRixGlobals.getLiveoprtId());
           }
            // clickurl and interactiveurl are added only when the ad data object exists; the same
            // null check decides isAD below as "1" or "0".
            if(PelreRixGlobals.getAlimamaData() != null){
                args.add("clickurl=" + PelreRixGlobals.getAlimamaData().clickid);
                args.add("interactiveurl=" + PelreRixGlobals.getAlimamaData().interactiveid);
            }
            args.add(ARG_SPM_CNT + "=a2141.8001249.1.1");
            // is_fans is "1" or "0" here, whereas the fandom builders send String.valueOf(follow),
            // which is "true" or "false".
            args.add(KEY_IS_FANS + "=" + (videoInfo.broadCaster.follow?"1":"0"));
            args.add("isAD" + "=" + (PelreRixGlobals.getAlimamaData() != null ? "1" : "0"));
            // The entry fields are appended without checks, so a field that holds null is sent as
            // text such as "entryQuery=null" through string concatenation.
            args.add("entryLiveSource"+"="+PelreRixGlobals.entryLiveSource);
            args.add("entryQuery"+"="+PelreRixGlobals.entryQuery);
            args.add("entrySpm"+"="+PelreRixGlobals.entrySpm);
            args.add("entryScm"+"="+PelreRixGlobals.entryScm);
            args.add("switchIndex"+"="+PelreRixGlobals.switchIndex);
            args.add("isUp"+"="+PelreRixGlobals.isUp);
            args.add("entryTraceId"+"="+PelreRixGlobals.entryTraceId);
            args.add("entryLiveId"+"="+PelreRixGlobals.entryLiveId);
            // The ad params are encoded with Uri.encode, so any "&" or "=" inside them is escaped
            // and cannot split this key=value entry.
            args.add("liveAdParams"+"="+ Uri.encode(PelreRixGlobals.sLiveAdParams));

            // fanslevel is skipped when the current level is empty; the unbraced if governs only
            // the next statement.
            if(!TextUtils.isEmpty(FansLevelInfo.getInstace().getCurrentLevel()))
            args.add("fanslevel=" + FansLevelInfo.getInstace().getCurrentLevel());
            args.add(ARG_FEED_TYPE + videoInfo.type);
            args.add(KEY_LIVE_STATUS + "=" + videoInfo.status);
            args.add(ARG_IS_LANDSCAPE + videoInfo.landScape);
            args.add(ARG_ACCOUNT_TYPE + PelreRixGlobals.convertAccountType(videoInfo.broadCaster.type));
            args.add(ARG_ROOMTYPE + videoInfo.roomType);
            args.add(ARG_LIVE_SOURCE + PelreRixGlobals.getLiveSource());
            args.add(ARG_LIVE_ENTRY_SOURCE + PelreRixGlobals.getEntrySource());

            // roomtype2 normally copies roomType, but when bit 256 of newRoomType is set it is
            // forced to 13. With newRoomType 257 (257 & 256 = 256) and roomType 0, "roomtype2=13"
            // is sent; with newRoomType 1 it stays "roomtype2=0".
            int roomType2 = videoInfo.roomType;
            if ((videoInfo.newRoomType & 256) == 256) {
                roomType2 = 13;
            }
            args.add(ARG_ROOMTYPE2+roomType2);
            // Time-shift values are concatenated as returned, so a null item id is sent as
            // "timeShiftItemId=null".
            args.add("timeShiftForEnter=" + PelreRixGlobals.getTimeShiftForEnter());
            args.add("timeShiftItemId="+PelreRixGlobals.getTimeShiftItemId());
            args.add("queryKey="+PelreRixGlobals.sQueryKey);
            args.add("clickid="+PelreRixGlobals.sClickid);
            args.add("room_type=live");
            // Extras keep their given order and are not parsed, so each one must already be a
            // complete key=value string.
            if(extras!=null&&extras.length>0){
                for (String s:extras){
                    args.add(s);
                }
            }
            // login is "1" only when a login adapter exists and reports a valid session; a missing
            // login adapter counts as logged out.
            args.add("login="+((TLiveAdapter.getInstance().getLoginAdapter() != null && TLiveAdapter.getInstance().getLoginAdapter().checkSessionValid()) ? "1" : "0"));
            args.add("istimeshift="+(PelreRixGlobals.getTimeShiftStatus()));
            if (TLiveAdapter.getInstance().getUTAdapter() != null) {
                TLiveAdapter.getInstance().getUTAdapter().track4Click(PAGE_TAOLIVE_WATCH, ctrlName, args.toArray(new String[0]));
            }
        }
    }



    /**
     * Fandom-room click: sends account_id, room_type=fandom, spm and spm-url when spm is set,
     * is_fans and the fandom spm-cnt, then the extras, on the fandom page. Nothing is sent when
     * FandomInfo or its broadCaster is missing. None of the VideoInfo, entry or time-shift fields
     * of the watch-page builder are added.
     */
    private static void trackFandomBtnWithExtras(String ctrlName, String... extras) {
        FandomInfo info = PelreRixGlobals.getFandomInfo();

        if (info != null && info.broadCaster != null) {
            List<String> args = new ArrayList<String>();
            String accountId = info.broadCaster.accountId;
            boolean bFollow = info.broadCaster.follow;

            args.add(ARG_ACCOUNT_ID + accountId);
            args.add(ARG_ROOM_TYPE + "fandom");
            if (!TextUtils.isEmpty(PelreRixGlobals.getSpm())) {
                args.add(ARG_SPM_URL + "=" + PelreRixGlobals.getSpm());
                args.add(ARG_SPM + PelreRixGlobals.getSpm());
            }
            args.add(KEY_IS_FANS + "=" + String.valueOf(bFollow));
            args.add(ARG_SPM_CNT +"=" +SPM_TAOLIVE_FANDOM);
            if (extras != null && extras.length > 0) {
                args.addAll(Arrays.asList(extras));
            }

            if (TLiveAdapter.getInstance().getUTAdapter() != null) {
                TLiveAdapter.getInstance().getUTAdapter().track4Click(PAGE_TAOLIVE_FANDOM, ctrlName, args.toArray(new String[0]));
            }
        }
    }


    /**
     * Map-based click: fills the caller's map in place with source, entry, time-shift and ad
     * fields, then sends it on the watch page. It has no fandom route and does not need VideoInfo;
     * roomType and newRoomType are added only when VideoInfo exists. Keys already in the map with
     * these names are overwritten. A null map gets no fields and is passed on as null. The adapter
     * check comes first, so with no adapter the map is left unchanged.
     */
    public static void trackBtnWithExtras(String ctrlName,  Map<String, String> map) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            if(map != null){
                map.put(KEY_LIVE_SOURCE,PelreRixGlobals.getLiveSource());
                map.put("entrySource",PelreRixGlobals.getEntrySource());
                map.put("timeShiftForEnter", PelreRixGlobals.getTimeShiftForEnter()+"");
                map.put("timeShiftItemId", PelreRixGlobals.getTimeShiftItemId());
                map.put("queryKey", PelreRixGlobals.sQueryKey);
                map.put("clickid", PelreRixGlobals.sClickid);
                // isAD is computed as the int 1 or 0 and then turned into "1" or "0" by
                // concatenation.
                map.put("isAD", (PelreRixGlobals.getAlimamaData() != null ? 1 : 0)+"");
                map.put("entryLiveSource",PelreRixGlobals.entryLiveSource);
                map.put("entryQuery",PelreRixGlobals.entryQuery);
                map.put("entrySpm",PelreRixGlobals.entrySpm);
                map.put("entryScm",PelreRixGlobals.entryScm);
                map.put("switchIndex",PelreRixGlobals.switchIndex+"");
                map.put("isUp",PelreRixGlobals.isUp+"");
                map.put("entryTraceId",PelreRixGlobals.entryTraceId);
                map.put("entryLiveId",PelreRixGlobals.entryLiveId);

                VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                if(videoInfo != null){
                    map.put(KEY_ROOMTYPE,String.valueOf(videoInfo.roomType));
                    map.put(KEY_NEW_ROOMTYPE,String.valueOf(videoInfo.newRoomType));
                }
            }
            TLiveAdapter.getInstance().getUTAdapter().track4Click(PAGE_TAOLIVE_WATCH, ctrlName, map);
        }
    }

    /**
     * Item click through the varargs builder. isGroup is encoded as "1"/"0", while isGroupBuy is
     * encoded as "true"/"false". A null clickSource or tradeParams is sent as the literal text
     * "null" after concatenation.
     */
    public static void trackItemClick(String ctrlName, long itemId, String clickSource, boolean isGroup, boolean isGroupBuy, String tradeParams) {

        // When PKTrackUtil holds a linked live id, the four link_ and src_ fields follow the item
        // fields; otherwise only the five item fields are sent.
        if (!TextUtils.isEmpty(PKTrackUtil.linkId)) {
            TrackUtils.trackBtnWithExtras(ctrlName,
                    ARG_ITEM_ID + itemId,
                    ARG_IS_GROUP + (isGroup ?  "1" : "0"),
                    "groupBuy=" + (isGroupBuy ?  "true" : "false"),
                    "clickSource=" + clickSource,
                    "tradeParams=" + tradeParams,
                    "link_live_id=" + PKTrackUtil.linkId,
                    "src_live_id=" + PKTrackUtil.srcLiveId,
                    "src_anchor_id=" + PKTrackUtil.srcAnchorId,
                    "src_push_user_id=" + PKTrackUtil.srcPushId);

        } else {
            TrackUtils.trackBtnWithExtras(ctrlName,
                    ARG_ITEM_ID + itemId,
                    ARG_IS_GROUP + (isGroup ?  "1" : "0"),
                    "groupBuy=" + (isGroupBuy ?  "true" : "false"),
                    "clickSource=" + clickSource,
                    "tradeParams=" + tradeParams);
        }
    }

    /**
     * Show event without an explicit trackInfo, so the stored trackInfo is used when present.
     */
    public static void trackShow(String ctrlName , HashMap<String, String> extraParams) {
        trackShow(ctrlName, null, extraParams);
    }

    /**
     * Builds an exposure event in the given map and sends it with track4Show. A null map is
     * replaced by a new one; a non-null map is filled in place and keeps any caller keys that the
     * builder does not set. Fandom rooms are routed first; otherwise nothing is sent without
     * VideoInfo and broadCaster. The adapter check is the last step, so the map is filled even
     * when no adapter is registered.
     */
    public static void trackShow(String ctrlName, String trackInfo, HashMap<String, String> extraParams) {
        if(extraParams == null){
            extraParams = new HashMap<String, String>();
        }
        if(PelreRixGlobals.isFandomRoom()){
            trackFandomShow(ctrlName,extraParams);
            return;
        }
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null && videoInfo.broadCaster != null) {
            String feedId = videoInfo.liveId;
            String accountId = videoInfo.broadCaster.accountId;
            // Built-in fields overwrite caller keys of the same name, so a caller cannot override
            // feed_id, account_id, roomType or the other fields set here.
            extraParams.put("liveAdParams", Uri.encode(PelreRixGlobals.sLiveAdParams));
            extraParams.put(KEY_FEED_ID2, feedId);
            extraParams.put(KEY_ACCOUNT_ID, accountId);
            extraParams.put(KEY_ROOMTYPE, videoInfo.roomType+"");
            extraParams.put(KEY_DEVICE_LEVEL, PelreRixGlobals.getDeviceLevel()+"");
            extraParams.put(KEY_ACCOUNT_TYPE, PelreRixGlobals.convertAccountType(videoInfo.broadCaster.type)+"");
            // Same roomtype2 rule as the click builder: bit 256 of newRoomType forces 13,
            // otherwise roomType is copied.
            int roomType2 = videoInfo.roomType;
            if ((videoInfo.newRoomType & 256) == 256) {
                roomType2 = 13;
            }
            extraParams.put(KEY_ROOMTYPE2, roomType2+"");
            extraParams.put("timeShiftForEnter", PelreRixGlobals.getTimeShiftForEnter()+"");
            extraParams.put("timeShiftItemId", PelreRixGlobals.getTimeShiftItemId());
            extraParams.put("login", ((TLiveAdapter.getInstance().getLoginAdapter() != null && TLiveAdapter.getInstance().getLoginAdapter().checkSessionValid()) ? "1" : "0"));
            extraParams.put("istimeshift", PelreRixGlobals.getTimeShiftStatus()+"");
            extraParams.put("livesource", PelreRixGlobals.getLiveSource());
            extraParams.put("entrySource", PelreRixGlobals.getEntrySource());
            extraParams.put("switchIndex", String.valueOf(PelreRixGlobals.switchIndex));
            extraParams.put("isUp", String.valueOf(PelreRixGlobals.isUp));
            extraParams.put("queryKey", PelreRixGlobals.sQueryKey);
            extraParams.put("clickid", PelreRixGlobals.sClickid);


            if (!TextUtils.isEmpty(trackInfo)) {
                extraParams.put(KEY_TRACKINFO, trackInfo);
            } else if (!TextUtils.isEmpty(PelreRixGlobals.getTrackInfo())) {
                extraParams.put(KEY_TRACKINFO, PelreRixGlobals.getTrackInfo());
            }

            if (!TextUtils.isEmpty(PelreRixGlobals.getLiveoprtId())) {
                extraParams.put("liveoprt_id", PelreRixGlobals.getLiveoprtId());
            }

            if (!TextUtils.isEmpty(PelreRixGlobals.getSpm())) {
                extraParams.put(KEY_SPM, PelreRixGlobals.getSpm());
            }

            // ARG_SPM_CNT acts as the map key here, so spm-cnt carries the watch SPM; timestampT
            // is the wall-clock milliseconds at build time.
            extraParams.put(ARG_SPM_CNT, SPM_TAOLIVE_WATCH);
            extraParams.put("timestampT",System.currentTimeMillis()+"");

            if (TLiveAdapter.getInstance().getUTAdapter() != null) {
                TLiveAdapter.getInstance().getUTAdapter().track4Show(PAGE_TAOLIVE_WATCH, ctrlName, extraParams);
            }

        }
    }

    /**
     * Fandom exposure: adds account_id, roomType=fandom, spm and spm-url when spm is set, is_fans
     * as "true"/"false" and the fandom spm-cnt to the map that trackShow has already made
     * non-null, then sends on the fandom page. trackInfo and the watch-page fields are not added.
     * Without FandomInfo or broadCaster the map stays as given and nothing is sent.
     */
    private static void trackFandomShow(String ctrlName, Map<String, String> extraParams) {
        FandomInfo info = PelreRixGlobals.getFandomInfo();
        if (info != null && info.broadCaster != null) {
            String accountId = info.broadCaster.accountId;
            boolean bFollow = info.broadCaster.follow;
            extraParams.put(KEY_ACCOUNT_ID, accountId);
            extraParams.put(KEY_ROOMTYPE, "fandom");
            if (!TextUtils.isEmpty(PelreRixGlobals.getSpm())) {
                extraParams.put("spm-url", PelreRixGlobals.getSpm());
                extraParams.put("spm", PelreRixGlobals.getSpm());
            }
            extraParams.put(KEY_IS_FANS, String.valueOf(bFollow));
            extraParams.put(ARG_SPM_CNT, SPM_TAOLIVE_FANDOM);

            if (TLiveAdapter.getInstance().getUTAdapter() != null) {
                TLiveAdapter.getInstance().getUTAdapter().track4Show( PAGE_TAOLIVE_FANDOM, ctrlName, extraParams);
            }
        }
    }

    /**
     * The page-lifecycle calls from here to skipPage forward the object as given, add no room
     * fields, and do nothing when no adapter is registered.
     */
    public static void updatePageName(Object activity, String pageName) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            TLiveAdapter.getInstance().getUTAdapter().updatePageName(activity, pageName);
        }
    }

    public static void pageAppear(Object activity) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            TLiveAdapter.getInstance().getUTAdapter().pageAppear(activity);
        }
    }

    public static void pageDisAppear(Object activity) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            TLiveAdapter.getInstance().getUTAdapter().pageDisAppear(activity);
        }
    }

    /**
     * Passes the caller's properties through unchanged, unlike trackPage, which builds the
     * properties from room state.
     */
    public static void updatePageProperties(Object activity, Map<String, String> properties) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            TLiveAdapter.getInstance().getUTAdapter().updatePageProperties(activity, properties);
        }

    }

    public static void pageAppearDonotSkip(Object activity) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            TLiveAdapter.getInstance().getUTAdapter().pageAppearDonotSkip(activity);
        }
    }

    public static void skipPage(Object activity) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            TLiveAdapter.getInstance().getUTAdapter().skipPage(activity);
        }
    }

    /**
     * Reports the up/down switch time through the map builder, so the source, entry and time-shift
     * fields are added too. time is sent as given, and newLiveSwitch is the current config value
     * turned into text.
     */
    public static void trackUpDownPlay(long time) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("time", String.valueOf(time));

        map.put("newLiveSwitch", String.valueOf(TaoLiveConfig.newLiveSwitch()));
        TrackUtils.trackBtnWithExtras("UpDownPlay", map);
    }

    /**
     * Fandom page properties: builds a map from FandomInfo, with the caller's feedId as
     * from_feedid and the first background track's url as music when a track list exists. The
     * properties reach the page only when isUpdatePage is true and an adapter exists. The
     * liveFandomShow counter, with the map serialized as JSON, is reported on every call that
     * finds FandomInfo with a broadCaster. Without these nothing happens.
     */
    public static void trackFandomPage(Object activity, String feedId, boolean isUpdatePage) {
        FandomInfo info = PelreRixGlobals.getFandomInfo();

        if (info != null && info.broadCaster != null) {
            Map<String, String> map = new HashMap<String, String>();
            String accountId = info.broadCaster.accountId;
            boolean bFollow = info.broadCaster.follow;
            map.put("from_feedid", feedId);
            map.put(KEY_ACCOUNT_ID, accountId);
            map.put(KEY_IS_FANS, String.valueOf(bFollow));
            if (hasMusic(info.backgroundMusic)) {
                map.put("music", info.backgroundMusic.musicList.get(0).url);
            }
            map.put(ARG_SPM_CNT, SPM_TAOLIVE_FANDOM);

            if (!TextUtils.isEmpty(PelreRixGlobals.getSpm())) {
                map.put("spm-url", PelreRixGlobals.getSpm());
            }

            if(isUpdatePage) {
                if (TLiveAdapter.getInstance().getUTAdapter() != null) {
                    TLiveAdapter.getInstance().getUTAdapter().updatePageProperties(activity, map);
                }
            }
            StabilityManager.getInstance().count("liveFandomShow",JSON.toJSONString(map),1.0);
        }
    }

    /**
     * True only for non-null music with a non-null, non-empty list, which keeps the get(0) call in
     * trackFandomPage in range.
     */
    private static boolean hasMusic(FandomMusic music) {
        return music != null && music.musicList != null && music.musicList.size()>0;
    }

    /**
     * @param activity
     * @param entryScm 1.为直播间默认scm
     * @param clickId  2.clickid
     * @param isUpdate 3.是否更新
     */
    public static Map<String, String> trackPage(Object activity, String entryScm, String clickId, String rn, String pos, boolean isUpdate) {
        // Defaults shouldSend to true, so each call through this overload counts liveRoomShow
        // whenever VideoInfo with a broadCaster is present.
        return trackPage(activity, entryScm, clickId, rn, pos, isUpdate, true);
    }

    /**
     * @param activity
     * @param entryScm   1.为直播间默认scm
     * @param clickId    2.clickid
     * @param isUpdate   3.是否更新
     * @param shouldSend 是否上报liveRoomShow
     */
    public static Map<String, String> trackPage(Object activity, String entryScm, String clickId, String rn, String pos, boolean isUpdate, boolean shouldSend) {
        // Builds the watch-page properties map and returns it whether or not it was pushed or
        // counted. Without VideoInfo and broadCaster the returned map is empty and nothing is
        // sent. isUpdate controls the push through updatePageProperties, which also needs an
        // adapter, and shouldSend controls the liveRoomShow JSON counter. The two flags are
        // independent, so a caller can get the properties without touching the page.
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        Map<String, String> maps = new HashMap<>();
        if (videoInfo != null && videoInfo.broadCaster != null) {
            String feedId = videoInfo.liveId;
            String accountId = videoInfo.broadCaster.accountId;
            maps.put("login", ((TLiveAdapter.getInstance().getLoginAdapter() != null && TLiveAdapter.getInstance().getLoginAdapter().checkSessionValid()) ? "1" : "0"));
            maps.put(KEY_FEED_ID2, feedId);
            maps.put(KEY_ACCOUNT_ID, accountId);
            // game_id is left out when the id is empty.
            if(!TextUtils.isEmpty(videoInfo.gameId)){
                maps.put("game_id", videoInfo.gameId);
            }
            maps.put("livestatus", String.valueOf(videoInfo.status));
            maps.put("accounttype", PelreRixGlobals.convertAccountType(videoInfo.broadCaster.type) + "");
            maps.put("feedtype",videoInfo.type+"");
            maps.put(ARG_SPM_CNT, SPM_TAOLIVE_WATCH);
            // scm comes only from the entryScm argument and spm-url only from the stored spm; each
            // is omitted when empty.
            if (!TextUtils.isEmpty(entryScm)) {
                maps.put("scm", entryScm);
            }
            if (!TextUtils.isEmpty(PelreRixGlobals.getSpm())) {
                maps.put(ARG_SPM_URL, PelreRixGlobals.getSpm());
            }
            maps.put("scm-live", PelreRixGlobals.scmLive);
            maps.put("spm-live", PelreRixGlobals.spmLive);
            maps.put("isAD", (PelreRixGlobals.getAlimamaData() != null ? 1 : 0) + "");
            maps.put("entryLiveSource",PelreRixGlobals.entryLiveSource);
            maps.put("entryQuery",PelreRixGlobals.entryQuery);
            maps.put("entrySpm",PelreRixGlobals.entrySpm);
            maps.put("entryScm",PelreRixGlobals.entryScm);
            maps.put("switchIndex",PelreRixGlobals.switchIndex+"");
            maps.put("isUp",PelreRixGlobals.isUp+"");
            maps.put("entryTraceId",PelreRixGlobals.entryTraceId);
            maps.put("entryLiveId",PelreRixGlobals.entryLiveId);
            // landscape is "1"/"0" here, whereas the click builder concatenates the raw boolean,
            // giving "landscape=true".
            maps.put(KEY_IS_LANDSCAPE, videoInfo.landScape ? "1" : "0");
            maps.put("skipbk", "1");
            maps.put(KEY_ROOMTYPE, String.valueOf(videoInfo.roomType));
            maps.put(KEY_NEW_ROOMTYPE, String.valueOf(videoInfo.newRoomType));
            maps.put(KEY_DEVICE_LEVEL, String.valueOf(PelreRixGlobals.getDeviceLevel()));
            maps.put("istimeshift", PelreRixGlobals.getTimeShiftStatus()+"");
            maps.put("timeShiftForEnter", PelreRixGlobals.getTimeShiftForEnter() +"");
            maps.put("timeShiftItemId", PelreRixGlobals.getTimeShiftItemId());
            maps.put(KEY_LIVE_SOURCE,PelreRixGlobals.getLiveSource());
            maps.put("entrySource",PelreRixGlobals.getEntrySource());
            maps.put("queryKey", PelreRixGlobals.sQueryKey);
            maps.put("liveAdParams", Uri.encode(PelreRixGlobals.sLiveAdParams));

            // clickid comes from the argument here, not from PelreRixGlobals.sClickid; an empty
            // argument leaves the key out.
            if(!TextUtils.isEmpty(clickId)) {
                maps.put("clickid", clickId);
            }
            if (!TextUtils.isEmpty(PelreRixGlobals.getTrackInfo())) {
                maps.put(KEY_TRACKINFO, PelreRixGlobals.getTrackInfo());
            }
            if (!TextUtils.isEmpty(PelreRixGlobals.getLiveoprtId())) {
                maps.put("liveoprt_id", PelreRixGlobals.getLiveoprtId());
            }

            if(!TextUtils.isEmpty(pos)){
                maps.put("pos", pos);
            }

            if(!TextUtils.isEmpty(rn)){
                maps.put("rn", rn);
            }

            // Same roomtype2 rule: newRoomType 257 gives 13, and newRoomType 1 keeps roomType.
            int roomType2 = videoInfo.roomType;
            if ((videoInfo.newRoomType & 256) == 256) {
                roomType2 = 13;
            }
            maps.put(KEY_ROOMTYPE2, String.valueOf(roomType2));

            if (isUpdate && TLiveAdapter.getInstance().getUTAdapter() != null) {
                TLiveAdapter.getInstance().getUTAdapter().updatePageProperties(activity, maps);
            }

            if(shouldSend){
                StabilityManager.getInstance().count("liveRoomShow", JSON.toJSONString(maps), 1.0);
            }
        }
        return maps;
    }

    /**
     * Returns what the registered UT adapter reports. There is no adapter check here, so an
     * adapter must be registered before this is called.
     */
    public static Map<String, String> getPageProperties(Object activity) {
        return TLiveAdapter.getInstance().getUTAdapter().getPageProperties(activity);
    }

    /**
     * Same precondition as getPageProperties: the UT adapter must already be registered.
     */
    public static String getPageSpmPre(Activity activity) {
        return TLiveAdapter.getInstance().getUTAdapter().getPageSpmPre(activity);
    }

    /**
     * Same precondition as getPageProperties: the UT adapter must already be registered.
     */
    public static String getPageScmPre(Activity activity) {
        return TLiveAdapter.getInstance().getUTAdapter().getPageScmPre(activity);
    }

    /**
     * 填充下个页面的page properties
     */
    public static void updateNextPageProperties() {
        // Builds a subset of the trackPage fields, adds common_live_page=live and content_id
        // (which repeats feed_id), and hands the map to updateNextPageUtParam. Login, time-shift,
        // scm and spm-url fields are not included. Nothing is passed when VideoInfo or broadCaster
        // is missing.
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null && videoInfo.broadCaster != null) {
            Map<String, String> maps = new HashMap<String, String>();
            String feedId = videoInfo.liveId;
            String accountId = videoInfo.broadCaster.accountId;
            maps.put("feed_id", feedId);
            maps.put("account_id", accountId);
            maps.put("livestatus", String.valueOf(videoInfo.status));
            maps.put("accounttype", PelreRixGlobals.convertAccountType(videoInfo.broadCaster.type) + "");
            maps.put("scm-live", PelreRixGlobals.scmLive);
            maps.put("spm-live", PelreRixGlobals.spmLive);
            maps.put("feedtype", videoInfo.type+"");
            maps.put(KEY_IS_LANDSCAPE, videoInfo.landScape ? "1" : "0");
            maps.put(KEY_ROOMTYPE, String.valueOf(videoInfo.roomType));
            maps.put("isAD", (PelreRixGlobals.getAlimamaData() != null ? 1 : 0) + "");
            maps.put("entryLiveSource",PelreRixGlobals.entryLiveSource);
            maps.put("entryQuery",PelreRixGlobals.entryQuery);
            maps.put("entrySpm",PelreRixGlobals.entrySpm);
            maps.put("entryScm",PelreRixGlobals.entryScm);
            maps.put("switchIndex",PelreRixGlobals.switchIndex+"");
            maps.put("isUp",PelreRixGlobals.isUp+"");
            maps.put("entryTraceId",PelreRixGlobals.entryTraceId);
            maps.put("entryLiveId",PelreRixGlobals.entryLiveId);
            maps.put(KEY_LIVE_SOURCE, PelreRixGlobals.getLiveSource());
            maps.put("common_live_page", "live");
            maps.put("content_id", feedId);
            maps.put(KEY_DEVICE_LEVEL, String.valueOf(PelreRixGlobals.getDeviceLevel()));
            maps.put("clickid",PelreRixGlobals.sClickid);
            if (!TextUtils.isEmpty(PelreRixGlobals.getTrackInfo())) {
                maps.put(KEY_TRACKINFO, PelreRixGlobals.getTrackInfo());
            }
            if (!TextUtils.isEmpty(PelreRixGlobals.getLiveoprtId())) {
                maps.put("liveoprt_id", PelreRixGlobals.getLiveoprtId());
            }

            if (TLiveAdapter.getInstance().getUTAdapter() != null) {
                TLiveAdapter.getInstance().getUTAdapter().updateNextPageUtParam(maps);
            }
        }
    }

    /**
     * Same fields as the no-argument version, except that trackInfo is taken from the argument and
     * is put even when null or empty, and clickid and liveoprt_id are not added.
     */
    public static void updateNextPageProperties(String trackInfo) {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null && videoInfo.broadCaster != null) {
            Map<String, String> maps = new HashMap<String, String>();
            String feedId = videoInfo.liveId;
            String accountId = videoInfo.broadCaster.accountId;
            maps.put("feed_id", feedId);
            maps.put("account_id", accountId);
            maps.put("livestatus", String.valueOf(videoInfo.status));
            maps.put("accounttype", PelreRixGlobals.convertAccountType(videoInfo.broadCaster.type) + "");
            maps.put("scm-live", PelreRixGlobals.scmLive);
            maps.put("spm-live", PelreRixGlobals.spmLive);
            maps.put("feedtype", videoInfo.type + "");
            maps.put(KEY_IS_LANDSCAPE, videoInfo.landScape ? "1" : "0");
            maps.put(KEY_ROOMTYPE, String.valueOf(videoInfo.roomType));
            maps.put("isAD", (PelreRixGlobals.getAlimamaData() != null ? 1 : 0) + "");
            maps.put("entryLiveSource", PelreRixGlobals.entryLiveSource);
            maps.put("entryQuery", PelreRixGlobals.entryQuery);
            maps.put("entrySpm", PelreRixGlobals.entrySpm);
            maps.put("entryScm", PelreRixGlobals.entryScm);
            maps.put("switchIndex", PelreRixGlobals.switchIndex + "");
            maps.put("isUp", PelreRixGlobals.isUp + "");
            maps.put("entryTraceId", PelreRixGlobals.entryTraceId);
            maps.put("entryLiveId", PelreRixGlobals.entryLiveId);
            maps.put(KEY_LIVE_SOURCE, PelreRixGlobals.getLiveSource());
            maps.put("common_live_page", "live");
            maps.put("content_id", feedId);
            maps.put(KEY_DEVICE_LEVEL, String.valueOf(PelreRixGlobals.getDeviceLevel()));
            maps.put(KEY_TRACKINFO, trackInfo);
            if (TLiveAdapter.getInstance().getUTAdapter() != null) {
                TLiveAdapter.getInstance().getUTAdapter().updateNextPageUtParam(maps);
            }
        }
    }

    /**
     * Monitor clicks go to "Page_PelreRixContainer" instead of the watch page. A null map is
     * replaced; a non-null map gets deviceLevel added in place.
     */
    public static void trackClick4Monitor(String ctrlName, Map<String, String> utParams) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            if(utParams == null) {
                utParams = new HashMap<String, String>();
            }
            // Overwrites any deviceLevel the caller already put with the current value.
            utParams.put(KEY_DEVICE_LEVEL, String.valueOf(PelreRixGlobals.getDeviceLevel()));
            TLiveAdapter.getInstance().getUTAdapter().track4Click("Page_PelreRixContainer", ctrlName, utParams);
        }
    }


    /**
     * Delegates with an empty tag and liveId, so the live id is taken from the current VideoInfo.
     */
    public static void commitTap(String subAction, String... extras) {
        commitTap3(subAction, "", "", extras);
    }

    /**
     * Builds the common user-action argument list and, when liveId is empty, takes the live id
     * from getLiveId.
     */
    public static void commitTap3(String subAction, String tag, String liveId, String... extras) {
        List<String> listUt = buildUserActionBizArgs(extras);
        if (TextUtils.isEmpty(liveId)) {
            liveId = getLiveId();
        }
        UserAccountAdapter.getInstance();
        listUt.toArray(new String[0]);
    }

    /**
     * Same pattern as commitTap3: the arguments come from buildUserActionBizArgs, and the live id
     * falls back to VideoInfo when the argument is empty.
     */
    public static void commitLeave(Object activity, String liveId, String... args) {
        List<String> listUt = buildUserActionBizArgs(args);
        if (TextUtils.isEmpty(liveId)) {
            liveId = getLiveId();
        }
        UserAccountAdapter.getInstance();
        listUt.toArray(new String[0]);
    }

    public static void commitEnter(Object activity, String liveId, String... args) {
        List<String> listUt = buildUserActionBizArgs(args);
        if (TextUtils.isEmpty(liveId)) {
            liveId = getLiveId();
        }
        UserAccountAdapter.getInstance();
        listUt.toArray(new String[0]);
    }

    public static void commitExit(String liveId, String... args) {
        List<String> listUt = buildUserActionBizArgs(args);
        if (TextUtils.isEmpty(liveId)) {
            liveId = getLiveId();
        }
        UserAccountAdapter.getInstance();
        listUt.toArray(new String[0]);
    }

    /**
     * The call commitRequest("", "") gives an empty actionType and a varargs array holding one
     * empty string, which buildUserActionBizArgs appends as an empty entry.
     */
    public static void commitRequest() {
        commitRequest("", "");
    }

    public static void commitRequest(String actionType, String... extras) {
        List<String> listUt = buildUserActionBizArgs(extras);
        UserAccountAdapter.getInstance();
        String maptrackInfo = PelreRixGlobals.getTrackInfo();
        listUt.toArray(new String[0]);
    }

    /**
     * Custom event on the watch page with no room fields added; the fixed "" and "0" fill the
     * adapter's next two parameters.
     */
    public static void trackCustom(int eventId, String name, Map<String, String> properties) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            TLiveAdapter.getInstance().getUTAdapter().trackCustom(PAGE_TAOLIVE_WATCH, eventId, name, "", "0", properties);
        }
    }

    /**
     * Builds the user-action argument list in a fixed order: feedId, the source fields, the
     * timestamp and the time-shift entry; then accountId and roomStatus only when VideoInfo
     * exists; then timeShift, trackInfo if present, serverParams and fansLevel; and last the
     * caller's args. Values are concatenated as they are, so a missing live id gives
     * "feedId=null".
     */
    private static List<String> buildUserActionBizArgs(String... args) {
        List<String> builder = new ArrayList<String>();
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();

        builder.add("feedId=" + getLiveId());
        builder.add("liveSource=" + PelreRixGlobals.getLiveSource());
        builder.add("entrySource=" + PelreRixGlobals.getEntrySource());
        builder.add("timestamp=" + System.currentTimeMillis());
        builder.add("timeShiftEntry=" + PelreRixGlobals.getTimeShiftForEnter());
        if (videoInfo != null) {
            // accountId is empty, not null, when there is no broadCaster, but both accountId and
            // roomStatus are absent when VideoInfo itself is null.
            builder.add("accountId=" + (videoInfo.broadCaster != null ? videoInfo.broadCaster.accountId : ""));  //主播accountId
            builder.add("roomStatus=" + videoInfo.roomStatus);
        }

        // timeShift is true only when the status equals 1; any other value, such as 0 or 2, gives
        // false.
        builder.add("timeShift=" + (PelreRixGlobals.getTimeShiftStatus() == 1));
        if (!TextUtils.isEmpty(PelreRixGlobals.getTrackInfo())) {
            builder.add(KEY_TRACKINFO + "=" + PelreRixGlobals.getTrackInfo());
        }
        builder.add("serverParams=" + PelreRixGlobals.getServerParams());
        // Unlike the click builder, fansLevel is added even when the level is empty.
        builder.add("fansLevel=" + FansLevelInfo.getInstace().getCurrentLevel());

        // A varargs call with no extra arguments gives an empty array, so nothing is appended.
        if (args != null && args.length > 0) {
            builder.addAll(Arrays.asList(args));
        }

        return builder;
    }

    /**
     * 获取liveId
     *
     * @return
     */
    private static String getLiveId() {
        // Returns the current VideoInfo liveId, or null when no VideoInfo is loaded.
        String liveId = null;
        VideoInfo video = PelreRixGlobals.getVideoInfo();
        if (video != null) {
            liveId = video.liveId;
        }
        return liveId;
    }

    /**
     * Follow without a params map, so follow_location is sent as an empty value.
     */
    public static void trackFollow(Context context, String accountId) {
        trackFollow(context, accountId, null);
    }

    /**
     * Reads utLogMap, utparam and clickid from the data URI of the intent that started the
     * activity, and sends an AccountFollow click with them. The click is skipped when the intent
     * or its data is missing. The context is cast to Activity, so it must be one. The follow user
     * action is built afterwards in every case.
     */
    public static void trackFollow(Context context, String accountId, Map<String, String> params){
        Intent intent = ((Activity)context).getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String utLogMap = uri.getQueryParameter("utLogMap");
                String xLiveTrackInfo = "";
                String utparam = uri.getQueryParameter("utparam");
                if (!TextUtils.isEmpty(utparam)) {
                    // A non-empty utparam is parsed as JSON, and only its x_live_trackInfo field
                    // is kept. A malformed string leaves it empty.
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(utparam);
                        if (jsonObject != null) {
                            xLiveTrackInfo = jsonObject.getString("x_live_trackInfo");
                        }
                    } catch (JSONException e) {
                        xLiveTrackInfo = "";
                    }
                }

                // getQueryParameter returns null for an absent parameter, which reaches the event
                // as "clickid=null"; the same holds for utLogMap.
                String clickId = uri.getQueryParameter("clickid");
                String from = "";
                // follow_location stays "" when no map is given; a map without the key gives null,
                // which is sent as "follow_location=null".
                if (params != null) {
                    from = params.get("follow_location");
                }

                // With a linked live id in PKTrackUtil, the four link_ and src_ fields are
                // appended after the follow fields, as in trackItemClick.
                if (!TextUtils.isEmpty(PKTrackUtil.linkId)) {
                    TrackUtils.trackBtnWithExtras("AccountFollow",
                            "utLogMap=" + utLogMap,
                            "x_live_trackInfo=" + xLiveTrackInfo,
                            "clickid=" + clickId,
                            "follow_location=" + from,
                            "link_live_id=" + PKTrackUtil.linkId,
                            "src_live_id=" + PKTrackUtil.srcLiveId,
                            "src_anchor_id=" + PKTrackUtil.srcAnchorId,
                            "src_push_user_id=" + PKTrackUtil.srcPushId);
                } else {
                    TrackUtils.trackBtnWithExtras("AccountFollow",
                            "utLogMap=" + utLogMap, "x_live_trackInfo=" + xLiveTrackInfo, "clickid=" + clickId, "follow_location=" + from);
                }
            }
        }
        // Runs after the click branch whether or not an intent or URI was found, with the followed
        // account as its extra.
        commitTap("follow", "followAccount=" + accountId);
    }

    /**
     * Reports fandom playback as a Show-adcontent exposure. feed_id and itemtype are added only
     * when preLiveInfo is given; itemtype is "1" when preItemCount is above 0. trackShow then
     * routes to the fandom or watch builder by the current room, and on the watch path its own
     * feed_id overwrites the one set here.
     */
    public static void trackFandomPlay(long startTime, String fandomRoomType, FandomPreLiveInfo preLiveInfo) {
        HashMap<String, String> kvs = new HashMap<String, String>();
        if(preLiveInfo != null){
            kvs.put("feed_id", preLiveInfo.liveId);
            kvs.put("itemtype",preLiveInfo.preItemCount > 0 ? "1" : "0");
        }
        kvs.put("ctype", fandomRoomType);
        // playtime is whole seconds by integer division, and startTime must come from
        // SystemClock.uptimeMillis: a startTime of 10000 at an uptime of 15900 gives 5900 / 1000 =
        // 5.
        long playTime = (SystemClock.uptimeMillis() -startTime) / 1000;
        kvs.put("playtime",String.valueOf(playTime));
        TrackUtils.trackShow("Show-adcontent", kvs);
    }

}
