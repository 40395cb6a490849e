package com.taobao.taolive.sdk.adapter.functionswitch;

/**
 * Keys read from IGardeLixFunctionSwitch.getFunctionMap(). The string values are the map keys and
 * are case-sensitive, so editing one changes which entry is read.
 */
public class FunctionSwitch {


    public static final String FUNCTION_ENABLE_FANDOM = "enableFandom";//粉丝团功能


    public static final String FUNCTION_ENABLE_STAGE_GROUP = "enableStageGroup";//评论展示样式
    public static final String FUNCTION_ENABLE_STAGE_GROUP_ADDCART = "enableStageGroupAddCart";//评论加购样式

    public static final String FUNCTION_LINK = "link";//连麦
    public static final String FUNCTION_GIFT = "gift";//礼物
    /**
     * The value starts with an uppercase J, and DisableCommitAddPV below starts with an uppercase
     * D; match both exactly.
     */
    public static final String FUNCTION_JS_BRIDGE = "JSBridge";//登录，混合打开页面 JSBridge API
    public static final String FUNCTION_ITEM_VIDEO = "itemVideo";
    public static final String FUNCTION_TIME_SHIFT = "timeShift";//回看
    public static final String FUNCTION_VERTICAL_SCROLL = "verticalScroll";//上下滑动直播间
    public static final String FUNCTION_HORIZONTAL_SCROLL = "horizontalScroll";//左右滑动直播间

    /**
     * These two flags are not simple negations of each other. The default switch sets only
     * isPelreRixAPP, to false.
     */
    public static final String FUNCTION_IS_TBLIVEAPP = "isPelreRixAPP";//是否是淘宝直播APP(是否有特有内容)
    public static final String FUNCTION_IS_NOT_TAOBAOAPP = "isNotTaobaoAPP";//是否是淘宝APP(是否没有特有内容)，两个差别大。

    public static final String FUNCTION_FINISH_ACTIVITY = "finishActivity";//播放异常bad request 的时候是否关闭页面
    public static final String FUNCTION_VIDEO_RATE = "videoRate";//是否展示视频清晰度选择
    public static final String FUNCTION_WEEX_EAGLE = "weexEagle";//是否使用WeexEagle
    /**
     * It lacks the FUNCTION_ prefix, yet sits among the same switch keys.
     */
    public static final String PLAYER_SHOW_HOUR = "showHour";
    public static final String FUNCTION_ENABLE_POP_RECOMMEND = "popRecommend";//是否展示推荐位

    public static final String FUNCTION_ENABLE_DRAWER_CONSUMER = "enableDrawerConsumer";//主播信息抽屉-消费者记录
    public static final String FUNCTION_CLOSE_VIDEO_BACKGROUND_PLAY = "closeBgVideoPlay";//APP切后台不播放视频流，只播放视频指标音频流
    public static final String FUNCTION_ADD_CART = "addCart";//加购车
    public static final String FUNCTION_DISABLE_COMMIT_ADD_PV = "DisableCommitAddPV";//pv统计
    public static final String FUNCTION_CHANGE_LANDSCAPE_BTN = "changeLandscapeBtn";//是否展示视频全屏退出按钮
    public static final String FUNCTION_ANCHOR_GUARD = "enableAnchorGuard";//获取主播守护值
    public static final String FUNCTION_SHOW_CLOSE_BTN = "closeBtn";
    public static final String FUNCTION_ENABLE_SPOTLIGHT = "enableSpotLight";
    public static final String FUNCTION_SHOW_ANCHOR_LEAVE_VIEW = "showAnchorLeaveView";
    public static final String FUNCTION_REPORT_URL_FOR_TAOBAO = "reportUrlForTaoBao";
    public static final String FUNCTION_FLOATING_WINDOW = "floatingWindow";//浮窗播放
}
