/*
 * Shared compile-time constants: parameter key strings, container module names, request codes and
 * view-type ints. They are static final primitives and strings, so Java inlines their values into
 * the classes that use them. Changing a value therefore takes effect only after those classes are
 * recompiled.
 */
package com.taobao.taolive.room.utils;

public class Constants {

    /**
     * An Android ARGB color int: alpha 0xFF (opaque), red 0xFF, green 0x28, blue 0x51; because the
     * alpha byte sets the sign bit, the int value is negative.
     */
    public static final int TAOLIVE_RED = 0xFFFF2851;
    /**
     * The PARAM_ strings are key text matched exactly and case-sensitively, so all-lowercase
     * "livesource" and camel-case "liveShare" must each stay exactly as written.
     */
    public static final String PARAM_LIVE_ID = "id";
    public static final String PARAM_TARGET_ORIENTATION = "targetOrientation";
    public static final String PARAM_BACK_TO_LIVE = "backToLive";
    public static final String PARAM_BACK_TO_LIVE_ORIENTATION = "backToLiveOrientation";
    public static final String PARAM_LIVE_SOURCE = "livesource";
    public static final String PARAM_COVER_IMAGE = "coverImage";
    public static final String PARAM_LIVE_BIZFROME = "bizFrom";
    public static final String PARAM_LIVE_SHARE = "liveShare";
    public static final String PARAM_LIVE_CCB = "live_ccb";
    public static final String PARAM_LIVE_DETAIL_EXT_JSON = "liveDetailExtJson";
    /**
     * Its text differs from PARAM_TRACK_INFO ("trackInfo") further down, so these two similarly
     * named keys never address the same entry.
     */
    public static final String PARAMS_LIVE_TRACKINFO = "x_live_trackInfo";
    public static final String PARAM_ENTRY_SOURCE = "entrySource";
    public static final String PARAM_AUTO_SHARE = "autoShare";
    public static final String PARAM_ELEVEN_LIVE_ID = "wh_cid";
    public static final String PARAM_TRACK_LIVEOPRT_ID = "liveoprt_id";
    public static final String PARAM_QUERY_KEY = "queryKey";
    //search-keyword
    public static final String PARAM_SEARCH_KEYWORD_POS = "pos";
    public static final String PARAM_SEARCH_KEYWORD_RN = "rn";
    //itemid
    public static final String PARAM_ITEM_ID = "itemid";

    //通勤取数推荐源
    public static final String PARAM_RECOMMEND_SOURCE = "recommendSource";

    // MediaInfo
    public static final String PARAM_MEDIA_INFO = "mediaInfo";
    /**
     * The media-info field names mix styles, such as "liveUrlHls" beside "hlsUrl" and the
     * underscored "auth_key"; each must match the field text exactly, whatever its constant is
     * called.
     */
    public static final String PARAM_MEDIA_INFO_LIVEURLHLS = "liveUrlHls";
    public static final String PARAM_MEDIA_INFO_LIVEURL = "liveUrl";
    public static final String PARAM_MEDIA_INFO_AUTHKEY = "auth_key";
    public static final String PARAM_MEDIA_INFO_FLVURL = "flvUrl";
    public static final String PARAM_MEDIA_INFO_HLSURL = "hlsUrl";
    public static final String PARAM_MEDIA_INFO_ARTPURL = "artpUrl";
    public static final String PARAM_MEDIA_INFO_H265URL = "h265Url";
    public static final String PARAM_MEDIA_INFO_USEARTP = "useArtp";
    public static final String PARAM_MEDIA_INFO_RESOURCES = "liveUrlList";
    public static final String PARAM_MEDIA_INFO_NAME = "name";
    public static final String PARAM_MEDIA_INFO_definition = "definition";
    public static final String PARAM_MEDIA_INFO_RATEADAPTE = "rateAdapte";
    public static final String PARAM_MEDIA_INFO_H265 = "h265";
    public static final String PARAM_MEDIA_INFO_wholeH265ArtpUrl = "wholeH265ArtpUrl";
    public static final String PARAM_MEDIA_INFO_wholeH265FlvUrl = "wholeH265FlvUrl";
    //ut log group map
    public static final String PARAM_UT_LOG_MAP = "utLogMap";
    public static final String PARAM_CHAT_RENDERS_ENHANCE = "enhancedType";
    public static final String PARAM_RENDER_TYPE = "renderType";
    public static final String PARAM_SERVER_PARAMS = "serverParams";//端侧上报服务端的字段
    public static final String PARAM_BIZ_TYPE = "bizType";
    //taolive
    public static final String PARAM_SPM = "spm";
    public static final String PARAM_SHAQRE_ITEM_ID = "shareItemId";
    public static final String PARAM_SJSD_TOPIC_ID = "sjsdTopicId";
    public static final String PARAM_SJSD_ITEM_ID = "sjsdItemId";
    //timemovingroom
    public static final String PARAM_TIME_PLAY_URL = "timePointPlayUrl";
    //强制半屏
    public static final String PARAM_FORCE_FANDOM = "forceFandom";
    //分享图片
    public static final String PARAM_FANDOM_HEAD_IMG = "fandomHeadImg";
    //分享主标题
    public static final String PARAM_SHARE_TITLE = "fandomShareTitle";
    public static final String PARAM_SHARE_URL = "fandomShareUrl";
    //分享的微淘链接
    public static final String PARAM_SHARE_WEEX = "fandomWeexUrl";
    public static final String PARAM_TIMEMOVING_ITEM_ID = "timeMovingItemId";
    public static final String PARAM_VRPASS = "pass";
    /**
     * A fraction below 1; multiplied by a length it keeps 65 percent of it, e.g. 2000 px gives
     * 1300 px.
     */
    public static final float POPWINDOW_HEIGHT_RATION = 0.65f;
    //直播间模板 直播间样式 点赞 送心
    public static final String MODULE_WEEX_DYNAMIC_CONTAINER = "taoliveWeexDynamicContainer";
    /**
     * Each of these container names begins with the same text as MODULE_NAME below.
     */
    public static final String MODULE_WEEX_STATIC_CONTAINER = "taoliveWeexStaticContainer";
    public static final String MODULE_H5_CONTAINER = "taoliveH5Container";
    public static final String MODULE_WEEX_CONTAINER = "taoliveWeexContainer";
    public static final String MODULE_NAME = "taolive";

    //切换推荐源 取数标识
    public static final String PARAM_SWITCH_RT_RCMD = "switchRtRcmd";

    public static final String PARAM_PLAY_URL = "playUrl";
    public static final String PARAM_MOCK = "mock";
    public static final String PARAM_CLICK_CARD_TIME = "clickCardTime";

    public static final String PARAM_DIS_LIVE_SHOP = "disLiveShop";
    public static final String PARAM_DIS_HORISCRL = "disHS";
    public static final String PARAM_FORCE_REFRESH = "forceRefresh";

    /**
     * Equals 256, a single set bit (bit 8), so it can be OR-ed into or tested with AND against
     * other int flags without touching their bits.
     */
    public static final int TAOLIVE_NEW_ROOM_TYPE = 0x00000100;

    //相关直播label
    public static final String PARAM_RCMD = "detailRcmd";
    public static final String PARAM_SCM = "scm";

    public static final String PARAM_CUSTOM_PLAY_CTRL = "customPlayCtrlParams";

    //通投屏幕点击跳转
    public static final String PARAM_GOOD_INFO_JSON = "bubbleGoodInfoJson";

    //更多直播标识字段
    public static final String TAOLIVE_MORE_LIVE = "morelive";

    //taolive detail直播列表
    public static final String PARAM_SCM_LIVE = "scm";
    /**
     * Same text as PARAM_SPM, just as PARAM_SCM_LIVE matches PARAM_SCM; each pair names one key,
     * so changing one value of a pair makes the two names address different entries.
     */
    public static final String PARAM_SPM_LIVE = "spm";

    public static final String PARAM_USE_CDN = "useCDN";
    public static final String PARAM_TS = "lhs_timestamp";

    public static final String PARAM_OPEN_DEBUG_BOARD = "openDebugBoard";

    public static final String PARAM_ALI_TRACK_ID = "clickid";

    /**
     * These hold key text, not paths themselves; the values stored under them are what callers
     * treat as paths.
     */
    public static final String SERVER_VIDEO_PATH = "serverVideoPath";
    public static final String SERVER_COVER_PATH = "serverCoverPath";

    public static final String PARAM_ACTIVITY_URL = "activityUrl";
    public static final String PARAM_ACTIVITY_POSITION = "activityPosition";

    //返回直播间
    public static final String PARAM_BACKWARD_SWITCH = "backwardSwitch";
    public static final String GLOBAL_INTERCEPT_EVENT_NAME = "PelreRixWeex.Event.dynIntercept";

    public static final String PARAM_IS_PERFORMANCE = "isperformance";

    public static final String PARAM_GOOD_INFO = "bubbleGoodInfo";
    //weitao
    public static final String PARAM_GOOD_INFO_WEITAO = "goodInfoWeitao";

    public static final String PARAM_HIDE_CLOSE = "hideClose";

    public static final String PARAM_HIDE_UI = "hideUI";

    public static final String PARAM_ADD_TOP = "addTop";

    public static final String PARAM_USER_ID = "userId";

    //广告
    public static final String PARAM_LIVE_AD_PARAMS = "liveAdParams";

    public static final String PUBLISH_VIDEO_TMP_PATH = "videoURL";
    /**
     * Same "coverImage" text as PARAM_COVER_IMAGE, so the two constants address the same key.
     */
    public static final String PUBLISH_COVER_TMP_PATH = "coverImage";


    public static final String MTOP_IMAGE_BIZ_CODE = "pelrerix";
    public static final String MTOP_VIDEO_BIZ_CODE = "wantu_livevideo";

    /**
     * A single int tells a video from an image; 0 is also the default of an unset int field, so an
     * uninitialized type reads as video.
     */
    public static final int VIDEO_TYPE = 0;
    public static final int IMAGE_TYPE = 1;

    /**
     * Three distinct consecutive codes, so one result handler can tell the three requests apart by
     * comparing the code.
     */
    public static final int REQUEST_CODE_FOR_VIDEO_PUB_SUCCESS = 100;
    public static final int REQUEST_CODE_FOR_VIDEO_PUB_PRE = 101;
    public static final int REQUEST_CODE_FOR_VIDEO_FILTER = 102;

    public static final String COMPINENT_Rank_Name = "@ali/rax-live-intimacy-rank";

    public static final String PARAM_SHOULD_OPEN_ONCE = "onlyOneOpen";


    public static final String BIZCODE_TAOBAO = "TAOBAO";
    public static final int BIZ_ID = 59;


    //滑动列表开关参数
    public static final String PARAM_DIS_MORE_LIVE = "disMoreLive";

    public static final String KEY_CHAT_WISH_LIST = "wishList";

    public static final String PARAM_FORCE_FULL_SCREEN = "forceFullScreen";

    public static final String PARAM_TRACK_INFO = "trackInfo";

    public static final String PARAM_LANDSCAPE_VIDEO = "landScapeVideo";

    public static final String PARAM_HIDE_DYNAMIC = "hideDynamic";
    public static final String PARAM_FANDOM_ACCOUNT_NAME = "fandomAccountName";
    public static final String PARAM_FANDOM_ACCOUNT_IMG = "fandomAccountImg";
    public static final String PARAM_FANDOM_START_TIME = "fandomStartTime";
    public static final String PARAM_FANDOM_HOT_ITEMS = "fandomHotItems";
    public static final String PARAM_FANDOM_HOT_ITEM_COUNT = "fandomHotItemCount";
    //分享人id
    public static final String PARAM_SHARER_ID = "sharerId";

    public static final String PARAM_SCREEN_ORIENTATION = "screenOrientation";

    public static final String PARAM_TEST_COMPONENT_PARAMS = "testComponentParams";

    public static final String BEHAVIX_SCENE = "taobaolive";

    /**
     * View-type ids start at 1000, well clear of VIDEO_TYPE and IMAGE_TYPE (0 and 1), so the two
     * families of ints do not overlap.
     */
    public static final int VIEW_TYPE_BANNER = 1000;
    public static final int VIEW_TYPE_VIDEO = 1001;
    public static final int VIEW_TYPE_VIDEO_GROUP = 1002;
    public static final int VIEW_TYPE_FOLLOW = 1003;
    public static final int VIEW_TYPE_APPPOINTMENT = 1004;
    public static final int VIEW_TYPE_MY_APPPOINTMENT = 1005;
    public static final int VIEW_TYPE_REPLAY_VIDEO = 1006;
    public static final int VIEW_TYPE_PGC_VIDEO = 1007;
    public static final int VIEW_TYPE_LIVE_GOOD = 1008;
    public static final int VIEW_TYPE_VIDEOX = 1009;
    public static final int VIEW_TYPE_CONTENT_AGGREGATION = 1010;
    public static final int VIEW_TYPE_AD_INTRODUCTION = 1011;
    public static final int VIEW_TYPE_AD_BANNER = 1012;
    public static final int VIEW_TYPE_AD_HOST_COMMENT_HEAD = 1013;
    public static final int VIEW_TYPE_AD_HOST_COMMENT_NONE = 1014;
    public static final int VIEW_TYPE_AD_HOST_COMMENT_ITEM = 1015;
    public static final int VIEW_TYPE_FOLLOW_FOOTER = 1016;
    public static final int VIEW_TYPE_FOLLOW_ITEM = 1017;
    public static final int VIEW_TYPE_SEARCH_RESULT_HOST_INFO = 1018;
    public static final int VIEW_TYPE_SEARCH_ALL_HOST_INFO_HD = 1019;
    public static final int VIEW_TYPE_SEARCH_ALL_LIVE_INFO_HD = 1020;
    public static final int VIEW_TYPE_SEARCH_LIVE_INFO = 1021;
    public static final int VIEW_TYPE_SEARCH_RECOMMEND_INFO = 1022;
    public static final int VIEW_TYPE_NEW_HOMEPAGE_BANNER = 1022;
    public static final int VIEW_TYPE_NEW_HOMEPAGE_SLICE = 1023;
    public static final int VIEW_TYPE_NEW_HOMEPAGE_PGC = 1024;
    public static final int VIEW_TYPE_NEW_HOMEPAGE_TRIPPLE_CARD = 1025;
    public static final int VIEW_TYPE_NEW_HOMEPAGE_CHANNEL_HEAD = 1026;
    public static final int VIEW_TYPE_NEW_HOMEPAGE_ONLOOK_SMALL_TWO = 1027;
    public static final int VIEW_TYPE_NEW_HOMEPAGE_ONLOOK_HEAD = 1028;
    public static final int VIEW_TYPE_NEW_HOMEPAGE_ONLOOK_BIG_CARD = 1029;
    public static final int VIEW_TYPE_NEW_HOMEPAGE_ONLOOK = 1030;
    public static final int VIEW_TYPE_NEW_HOMEPAGE_LIVE_MENU = 1031;
    public static final int VIEW_TYPE_NEW_HOMEPAGE_SINGLE_CARD = 1032;



}
