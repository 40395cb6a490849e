/*
 * Process-wide static store for live room state: entry and tracking strings that callers set, plus
 * feature gates that decide room behaviour. The gates combine remote switches from TaoLiveConfig,
 * the A/B test adapter, a cached device level, and the VideoInfo held by PelreRixVideoEngine's
 * current data model. Every field is static, so a value set for one room stays visible to later
 * rooms until it is overwritten or reset. Several gates chain together: useNewMoreLive and
 * enableSlidingClosePage call closeMoreLive, which reads entrySpm through the blacklist check, so
 * entrySpm should be set before these are asked.
 */
package com.taobao.taolive.room.service;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.live.spotlight.context.SpotlightSwitch;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponseData;
import com.taobao.taolive.room.ui.view.ScrollableLayout;
import com.taobao.live4anchor.widget.TaoLiveKeyboardLayout;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.abtest.IABTestAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.taolive.sdk.device.OutlineInfo;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.stability.XJSON;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.valtebex.taolive.sdk.utils.VideoStatus;

import java.util.HashMap;
import java.util.Map;

public class PelreRixGlobals {

    /**
     * Public mutable string with no accessor in this class; it starts empty rather than null.
     */
    public static String sQueryKey = "";
    public static String sTestComponentParams = "";
    // 运行时全局变量
    private static String sMock;
    private static String sUseCDN;
    /**
     * Holds the caller's map reference as given; getLiveInitParams returns that same reference.
     */
    private static Map<String, String> sLiveInitParams;
    private static String sTimeShiftItemId;
    private static String sTimeShiftTimestamp;
    private static String sLiveSource;
    private static String sRecommendSource;
    /**
     * Set only through setCurFandomLive and never derived from the engine's FandomInfo, so it can
     * disagree with getFandomInfo.
     */
    private static FandomPreLiveInfo mCurFandomLiveInfo;
    private static String sServerParams;
    //是否自定义房间化跳转
    public static boolean customRecJump = false;
    //慢直播进入状态
    private static int sTimeShiftForEnter = 0;
    private static boolean hasShowTimeToast = false;
    private static String sTimePlayVideoItem;
    private static String sSpm;
    private static String sLiveoprt_id;
    private static String sTrackInfo;
    private static String sActivityBizData;
    /**
     * Lazily filled by getDeviceLevel and then kept for the life of the process.
     */
    private static OutlineInfo mOutlineInfo;
    //是否允许清屏
    public static boolean enableClearScreen = true;
    //降级开关：关闭直播店铺
    public static boolean disableLiveShop = false;
    //降级开关：关闭消息卡片
    public static boolean disableMessageCard = false;
    private static boolean isOpenLiveShop;
    /**
     * Paired with isOpenLiveShop so that openLiveShop reads the remote switch only once.
     */
    private static boolean isOpenLiveShopInit = false;
    //是否开启全屏缩放，默认开启
    public static boolean enableLiveRoomZoom = true;
    //weex静态渲染降级标志位
    private static boolean sWeexStaticDegrade = false;
    public static boolean disableMoreLive = false;
    public static boolean disableHorizontalScroll = false;
    public static boolean disableVerticalScroll = false;
    private static final String TAG = "PelreRixGlobals";

    //原始直播间URL
    public static String sOriginUrl;

    private static LiveDetailMessinfoResponseData.AlimamaInfo sAlimamaData = null;

    //UT埋点信息
    private static String sUtPerfomanceTrackInfo;

    /**
     * Public fields below are read and written directly by other code and have no accessors.
     */
    public static String pkId;
    public static int isUp;
    public static boolean hideRecToHomeBtn = false; // 是否隐藏推荐页去首页按钮
    public static boolean hideTLiveBrand;
    public static boolean sHideDynamic;
    public static long drawDelayedTime;
    public static long switchIndex;

    /**
     * Checks run in order: the entry-spm blacklist first, then a device-level cut when the
     * low-device switch is on, then the general switch. For example, with the low-device switch on
     * and getDeviceLevel() returning 2, the result is true whatever closeMoreLive() says.
     */
    public static boolean closeMoreLive() {
        if (hitMoreLiveBlackList()) {
            return true;
        }
        if (TaoLiveConfig.closeMoreLiveForLowerDevice()) {
            int deviceLevel = getDeviceLevel();
            if (deviceLevel == 2) {
                return true;
            }
        }
        return TaoLiveConfig.closeMoreLive();
    }

    /**
     * False whenever the new vertical switching is in use, so the two gestures are never both
     * enabled by this gate.
     */
    public static boolean enableSlidingClosePage() {
        return TaoLiveConfig.enableSlidingClosePage() && !useNewMoreLive();
    }

    private static String entrySource;

    public static String entryQuery;
    public static String entryScm;
    public static String spmLive;
    public static String scmLive;
    public static String entrySpm;
    public static String entryLiveId;
    public static String entryLiveSource;//跳转直播间的扩展参数带过来的liveSource
    public static String bizSource;// 直播间入口的业务标识
    public static String entryTraceId;//全链路追踪traceId

    /**
     * Keeps the first two dot-separated segments of entrySpm, e.g. "a.b.c.d" gives "a.b". A value
     * with no dot, such as "a", gives one segment and returns "". A null or empty entrySpm also
     * returns "". Any exception is swallowed and "" is returned.
     */
    public static String getEntrySpmAB() {
        try {
            if (!TextUtils.isEmpty(entrySpm)) {
                String[] spmArray = entrySpm.split("\\.");
                if (spmArray != null && spmArray.length >= 2) {
                    return spmArray[0] + "." + spmArray[1];
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    //是否使用新的详情页上下切换
    public static boolean useNewMoreLive() {
        // The new switching is only possible while more-live itself stays open. After that, both
        // the remote switch and the A/B result must be true.
        if (!closeMoreLive()) {
            if (TaoLiveConfig.openNewMoreLive()) {
                return closeMoreLiveABTestForDetail();
            }
            return false;
        }
        return false;
    }


    /**
     * Returns false when no A/B adapter is registered. Otherwise the adapter's string answer for
     * the "NewMoreLiveSlideRight" experiment is parsed as a boolean.
     */
    public static boolean closeMoreLiveABTestForDetail() {
        boolean abTestActive = false;
        if (TLiveAdapter.getInstance().getAbTestAdapter() != null) {
            abTestActive = StringUtil.parseBoolean(TLiveAdapter.getInstance().getAbTestAdapter().
                    activate("taolive", "NewMoreLiveSlideRight", "enable", "true"));
        }
        return abTestActive;
    }
    //游戏积分
    public static HashMap<String, Integer> sGameScoreMap;

    /**
     * The blacklist is a JSON array string from remote config. It is matched against the
     * two-segment spm from getEntrySpmAB with List.contains, which is an exact element match. An
     * empty config, a parse result of null, or an empty spm prefix all count as not blacklisted.
     */
    public static boolean hitMoreLiveBlackList() {
        String blackList = TaoLiveConfig.getMoreLiveBlackList();
        if (!TextUtils.isEmpty(blackList)) {
            JSONArray moreLiveBlackRoomTypeArray = XJSON.parseArray(blackList);
            if (moreLiveBlackRoomTypeArray != null) {
                String entrySpmAB = getEntrySpmAB();
                if (!TextUtils.isEmpty(entrySpmAB)) {
                    return moreLiveBlackRoomTypeArray.contains(entrySpmAB);
                }
            }
        }
        return false;
    }

    //获取清屏开关
    public static boolean enableClearScreen() {
        return enableClearScreen;
    }

    /**
     * disableLiveShop is tested before the cache on every call, so turning it on takes effect
     * immediately. Once the first call has passed that check, the remote value is cached and later
     * config changes are not read again.
     */
    public static boolean openLiveShop() {
        if (disableLiveShop) {
            return false;
        }
        if (isOpenLiveShopInit) {
            return isOpenLiveShop;
        }
        isOpenLiveShopInit = true;
        isOpenLiveShop = TaoLiveConfig.openLiveShop();
        return isOpenLiveShop;
    }

    public static String mock() {
        return sMock;
    }

    public static void setMock(String mock) {
        sMock = mock;
    }

    public static void setUseCDN(String useCDN) {
        sUseCDN = useCDN;
    }

    public static String useCDN() {
        return sUseCDN;
    }

    /**
     * Writes the public field sSjsdItemId declared near the end of the class; other code may also
     * access that field directly.
     */
    public static void setSjsdItemId(String itemId) {
        sSjsdItemId = itemId;
    }

    public static String getSjsdItemId() {
        return sSjsdItemId;
    }

    public static void setTimeShiftItemId(String timeShiftItemId) {
        sTimeShiftItemId = timeShiftItemId;
    }

    public static String getTimeShiftItemId() {
        return sTimeShiftItemId;
    }

    public static void setTimeShiftTimestamp(String timeShiftTimestamp) {
        sTimeShiftTimestamp = timeShiftTimestamp;
    }

    public static String getTimeShiftTimestamp() {
        return sTimeShiftTimestamp;
    }

    public static void setLiveSource(String liveSource) {
        sLiveSource = liveSource;
    }

    public static String getLiveSource() {
        return sLiveSource;
    }

    public static void setEntrySource(String source) {
        entrySource = source;
    }

    public static String getEntrySource() {
        return entrySource;
    }

    public static void setRecommendSource(String recSource) {
        sRecommendSource = recSource;
    }

    public static String getRecommendSource() {
        return sRecommendSource;
    }


    public static void setLiveInitParams(Map<String, String> params) {
        sLiveInitParams = params;
    }

    public static String getServerParams() {
        return sServerParams;
    }

    public static void setServerParams(String serverParams) {
         sServerParams = serverParams;
    }

    public static Map<String, String> getLiveInitParams() {
        return sLiveInitParams;
    }

    public static void setTimeShiftForEnter(int timeShiftForEnter) {
        sTimeShiftForEnter = timeShiftForEnter;
    }

    public static int getTimeShiftForEnter() {
        return sTimeShiftForEnter;
    }

    //慢直播状态
    private static int sTimeShiftStatus = 0;
    /**
     * The value is stored before the event is posted, so listeners that call getTimeShiftStatus
     * from the handler see the new status; the status int is sent as the event payload.
     */
    public static void setTimeShiftStatus(int status) {
        sTimeShiftStatus = status;
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.timeShift.change", status);
    }

    public static int getTimeShiftStatus() {
        return sTimeShiftStatus;
    }

    public static boolean isHasShowTimeToast() {
        return hasShowTimeToast;
    }

    public static void setHasShowTimeToast(boolean status) {
        hasShowTimeToast = status;
    }

    public static String getTimePlayVideoItem() {
        return sTimePlayVideoItem;
    }

    public static void setTimePlayVideoItem(String itemId) {
        sTimePlayVideoItem = itemId;
    }
    /**
     * Works only with an Activity context; any other Context, such as an application context,
     * returns null. The id R.id.taolive_scrollable_layout must be in the activity's current
     * content view, or findViewById returns null.
     */
    public static ScrollableLayout findGlobalRootLayout(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.findViewById(R.id.taolive_scrollable_layout);
        }
        return null;
    }

    /**
     * Same lookup as findGlobalLayoutById but typed to the keyboard layout; the caller must pass
     * an id whose view really is a TaoLiveKeyboardLayout, or the cast at the call site fails.
     */
    public static TaoLiveKeyboardLayout findGlobalKeyboardLayout(Context context, int id) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.findViewById(id);
        }
        return null;
    }

    public static ViewGroup findGlobalLayout(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.findViewById(R.id.taolive_global_layout);
        }
        return null;
    }
    public static View findGlobalLayoutById(Context context, int id) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.findViewById(id);
        }
        return null;
    }
    /**
     * Returns null when the engine has no live data model yet. The three getters here look the
     * model up again on every call rather than caching it, so they reflect the room currently
     * loaded in the engine.
     */
    public static VideoInfo getVideoInfo() {
        if (PelreRixVideoEngine.getInstance().getLiveDataModel() != null) {
            return PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo;
        }
        return null;
    }

    public static String getRawVideoInfo() {
        if (PelreRixVideoEngine.getInstance().getLiveDataModel() != null) {
            return PelreRixVideoEngine.getInstance().getLiveDataModel().mRawData;
        }
        return null;
    }

    public static FandomInfo getFandomInfo() {
        if (PelreRixVideoEngine.getInstance().getLiveDataModel() != null) {
            return PelreRixVideoEngine.getInstance().getLiveDataModel().mFandomInfo;
        }
        return null;
    }

    public static void setCurFandomLive(FandomPreLiveInfo curFandomLive) {
        mCurFandomLiveInfo = curFandomLive;
    }

    public static FandomPreLiveInfo getCurFandomLive() {
        return mCurFandomLiveInfo;
    }

    /**
     * A room counts as fandom only by the presence of FandomInfo in the engine's data model;
     * setCurFandomLive plays no part.
     */
    public static boolean isFandomRoom() {
        FandomInfo fandomInfo = getFandomInfo();
        return (fandomInfo != null);
    }

    public static void setSpm(String spm) {
        sSpm = spm;
    }

    public static String getSpm() {
        return sSpm;
    }

    public static void setLiveoprtId(String id) {
        sLiveoprt_id = id;
    }

    public static String getLiveoprtId() {
        return sLiveoprt_id;
    }
    public static void setTrackInfo(String info) {
        sTrackInfo = info;
    }

    public static String getTrackInfo() {
        return sTrackInfo;
    }

    public static void setActivityBizData(String data) {
        sActivityBizData = data;
    }

    public static String getActivityBizData() {
        return sActivityBizData;
    }

    public static String sClickid = "clickid";
    private static final int ACCOUNT_TYPE_SHOP = 1;
    private static final int ACCOUNT_TYPE_DAREN = 2;


    /**
     * Only the exact string "shop" maps to 1; anything else, including null or "Shop", maps to 2.
     */
    public static int convertAccountType(String accountType) {
        if ("shop".equals(accountType)) {
            return ACCOUNT_TYPE_SHOP;
        } else {
            return ACCOUNT_TYPE_DAREN;
        }
    }

    /**
     * False when there is no video info; otherwise the result is a plain equality test on
     * roomType.
     */
    public static boolean isTBTV() {
        boolean tbtv = false;
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null) {
            tbtv = (videoInfo.roomType == 13);
        }
        return tbtv;
    }

    /**
     * Parses the decimal string and tests one bit: the mask has exactly one bit set, so other bits
     * do not matter. A null, empty or non-numeric string throws NumberFormatException, which is
     * caught, so the result is false; for example "0" also gives false.
     */
    public static boolean isCustomRoom(String newRoomType) {
        boolean ret = false;
        try {
            long newType = Long.parseLong(newRoomType);
            ret = ((newType & (0x10000000000000L)) == 0x10000000000000L);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Same single-bit test as the string overload, but on newRoomType from the current VideoInfo;
     * false when no video info is loaded.
     */
    public static boolean isCustomRoom() {
        boolean ret = false;
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null) {
            ret = ((videoInfo.newRoomType & (0x10000000000000L)) == 0x10000000000000L);
        }
        return ret;
    }

    /**
     * Always false, so displayMessageCardInfo never excludes a room through this check.
     */
    public static  boolean isStaticRender() {
        return false;
    }

    /**
     * True only when video info, its staticRender block and a non-empty weexStaticRenderUrl are
     * all present.
     */
    public static boolean isStaticRoom() {
         VideoInfo videoInfo = getVideoInfo();
         return  ((videoInfo != null) && (videoInfo.staticRender != null) && !TextUtils.isEmpty(videoInfo.staticRender.weexStaticRenderUrl));
     }

    public static void setWeexStaticDegrade(boolean degrade) {
        sWeexStaticDegrade = degrade;
    }

    /**
     * If the device adapter or its outline info is missing, -1 is returned and the lookup is
     * retried on the next call; a non-null result is cached for good.
     */
    public static int getDeviceLevel() {
        if (mOutlineInfo == null && UserAccountAdapter.getDeviceAdapter() != null) {
            mOutlineInfo = UserAccountAdapter.getDeviceAdapter().getOutlineInfo();
        }
        if (mOutlineInfo != null) {
            return mOutlineInfo.deviceLevel;
        }
        return -1;
    }

    //是否使用新的daren url
    public static boolean useNewDarenUrl() {
        return TaoLiveConfig.useNewDarenUrl();
    }

    /**
     * Decides a block flag and returns true only when the device is not blocked and the remote
     * switch is on. Level 0 is never blocked. With the mid-device switch off, levels 1 and 2 are
     * blocked, and any other nonzero level (including -1) is blocked below Android Q. With it on,
     * level 1 is never blocked either, level 2 is blocked, and other levels are blocked below Q.
     * Example: level 1 with the switch off is blocked; with the switch on it is allowed.
     */
    public static boolean enableLiveGame() {
        int deviceLevel = PelreRixGlobals.getDeviceLevel();
        boolean deviceLevelEnable = false;
        if (!TaoLiveConfig.enableLiveGameForMidDevice()) {
            if (deviceLevel != 0 && (deviceLevel == 1 || deviceLevel == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) ) {
                deviceLevelEnable = true;
            }
        } else {
            if (deviceLevel != 0 && deviceLevel != 1) {
                if (deviceLevel == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    deviceLevelEnable = true;
                }
            }
        }
        return !deviceLevelEnable && TaoLiveConfig.enableLiveGame();
    }

    /**
     * For level 2, the low-device switch replaces the general result, but only when the general
     * switch is already true; it can never turn an off container on.
     */
    public static boolean useH5Container() {
        boolean bret = TaoLiveConfig.hasH5Container();
        int deviceLevel = PelreRixGlobals.getDeviceLevel();
        if (bret && deviceLevel == 2) {
            bret = TaoLiveConfig.hasH5ContainerForLowDevice();
        }
        return bret;
    }

    public static boolean useH5ContainerFandom() {
        return TaoLiveConfig.useH5ContainerFandom();
    }

    /**
     * An empty or unparsable config means no room type is blacklisted. The int is boxed to Integer
     * for List.contains, so it matches only array elements equal to that Integer.
     */
    public static boolean isStaticRenderBlackList(int roomType) {
        boolean bret = false;
        String staticRenderRoomTypeBlackList = TaoLiveConfig.getStaticRenderBlackList();
        if (TextUtils.isEmpty(staticRenderRoomTypeBlackList)) {
            return bret;
        }
        JSONArray staticRenderRoomTypeArray = XJSON.parseArray(staticRenderRoomTypeBlackList);
        if (staticRenderRoomTypeArray == null) {
            return bret;
        }

        return staticRenderRoomTypeArray.contains(roomType);
    }

    /**
     * Same parsing and matching as isStaticRenderBlackList, applied to a different config list.
     */
    public static boolean isBlackListRoomType(int roomType) {
        boolean bret = false;
        String roomTypeBlackList = TaoLiveConfig.getBlackListRoomType();
        if (TextUtils.isEmpty(roomTypeBlackList)) {
            return bret;
        }
        JSONArray roomTypeArray = XJSON.parseArray(roomTypeBlackList);
        if (roomTypeArray == null) {
            return bret;
        }

        return roomTypeArray.contains(roomType);
    }

    public static boolean useSjsdItemId() {
        return TaoLiveConfig.useSjsdItemId();
    }

    public static void setUtTrackInfo(String info) {
        sUtPerfomanceTrackInfo = info;
    }

    public static String getUtTrackInfo() {
        return sUtPerfomanceTrackInfo;
    }

    public static void setAlimamaData(LiveDetailMessinfoResponseData.AlimamaInfo data) {
        sAlimamaData = data;
    }

    public static LiveDetailMessinfoResponseData.AlimamaInfo getAlimamaData() {
        return sAlimamaData;
    }

    /**
     * Only video statuses 0, 1 and 3 qualify. The remote switch is read only for those, and with
     * no video info the result is false.
     */
    public static boolean openDoubleClickFav() {
        boolean status = false;
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null) {
            status = (videoInfo.status == 0 || videoInfo.status == 3 || videoInfo.status == 1);
        }
        if (status) {
            status = TaoLiveConfig.openDoubleClickFav();
        }
        return status;
    }

    /**
     * The A/B experiment is consulted only when the remote switch is on; with no adapter
     * registered, the switch value stands alone. The adapter's answer must be exactly "true".
     */
    public static boolean enableInteractPanel() {
        boolean enable = TaoLiveConfig.enableInteractPanel();
        IABTestAdapter iabTestAdapter = TLiveAdapter.getInstance().getAbTestAdapter();
        if (enable && iabTestAdapter != null) {
            enable = "true".equals(iabTestAdapter.activate("taolive", "enableInteractPanel", "enable", "true"));
        }
        return enable;
    }

    /**
     * Both the runtime field, which callers may clear, and the remote switch must allow zoom.
     */
    public static boolean openMinScreen() {
        return enableLiveRoomZoom && TaoLiveConfig.enableLiveRoomZoomFunc();
    }

    //是否展示底部消息卡片（受ab测试控制）
    public static boolean displayMessageCardInfo() {
        // Same pattern as enableInteractPanel: remote switch first, then an exact "true" from the
        // "displayMessageCard" experiment if an adapter exists.
        boolean status = !PelreRixGlobals.isStaticRender() && TaoLiveConfig.displayMessageCardInfo();
        IABTestAdapter iabTestAdapter = TLiveAdapter.getInstance().getAbTestAdapter();
        if (status && iabTestAdapter != null) {
            status = "true".equals(iabTestAdapter.activate("taolive", "displayMessageCard", "enable", "true"));
        }
        return status;
    }

    public static boolean enableSpotLight() {
        return TLiveAdapter.getInstance().isSupportFunction("enableSpotLight") && (SpotlightSwitch.isSpotlightEnabled());
    }
    //更多直播抽屉是否开启
    public static boolean enableDrawerConsumer() {
        // Custom rooms ignore the adapter capability and use enableDrawerConsumerCustom, which
        // defaults to false, so the drawer stays off for them unless some caller sets it.
        if (PelreRixGlobals.isCustomRoom()) {
            return enableDrawerConsumerCustom;
        } else {
            return TLiveAdapter.getInstance().isSupportFunction("enableDrawerConsumer");
        }
    }
    public static boolean enableDrawerConsumerCustom = false;

    public static boolean enableScrollLayoutCustom = false;
    /**
     * The custom-room check reads newRoomType from the query string of sOriginUrl rather than from
     * VideoInfo, so it works before video info is loaded. If the parameter is missing,
     * isCustomRoom(null) is false and the adapter's "verticalScroll" capability decides.
     */
    public static boolean enableScrollLayout() {
        if (!TextUtils.isEmpty(sOriginUrl)) {
            Uri uri = Uri.parse(sOriginUrl);
            String newRoomType = null;
            if (uri != null) {
                newRoomType = uri.getQueryParameter("newRoomType");
            }
            if (PelreRixGlobals.isCustomRoom(newRoomType)) {
                return enableScrollLayoutCustom;
            }
        }
        return TLiveAdapter.getInstance().isSupportFunction("verticalScroll");
    }

    public static boolean isPopLayerReport() {
        return TaoLiveConfig.isPopLayerReport();
    }

    /**
     * All four conditions are needed: loaded video info, the landscape check in ActionUtils, the
     * view manager in normal status, and video status 0.
     */
    public static boolean isEnableJianbao() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        return (videoInfo != null && ActionUtils.checkJianbao(videoInfo.landScape)
                && VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS
                && videoInfo.status == 0);
    }

    /**
     * Same conditions as isEnableJianbao except that the landscape check uses checkLinkLive.
     */
    public static boolean isEnableLikeLive() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        return (videoInfo != null && ActionUtils.checkLinkLive(videoInfo.landScape)
                && VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS
                && videoInfo.status == 0);
    }

    /**
     * Returns null both when no score was ever stored and when the map has not been created.
     */
    public static Integer getGameScore(String liveId) {
        if (sGameScoreMap != null) {
            return sGameScoreMap.get(liveId);
        }
        return null;
    }

    /**
     * Null or empty live ids are ignored. The map is created on first use, and a later put for the
     * same id overwrites the earlier score.
     */
    public static void putGameScore(String liveId, Integer score) {
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        if (sGameScoreMap == null) {
            sGameScoreMap = new HashMap<>();
        }
        sGameScoreMap.put(liveId, score);
    }

    /**
     * Replaces the map with a new empty one instead of nulling it, so getGameScore keeps working
     * and returns null for every id.
     */
    public static void resetGameScore() {
        sGameScoreMap = new HashMap<>();
    }

    /**
     * All three remote switches must be on, including the H5 container switch also used by
     * useH5Container, but without that method's device-level check.
     */
    public static boolean openInteractiveSystemComponent() {
        return TaoLiveConfig.hasH5Container() && TaoLiveConfig.openInteractiveSystemComponent() && TaoLiveConfig.openInteractiveSystemComponentABTest();
    }

    public static boolean sIsPerformance = false;
    //是否横屏
    public static boolean sLandScape = false;

    public static int sWatermarkHeight = 0;
//用来控制是否显示异形屏的padding
    public static boolean sIsDisplayCutout;
//异形屏高度
    public static int sCutoutHeight = 0;

    /**
     * Kept apart from sCutoutHeight; this class only declares the two values and computes neither.
     */
    public static int sRealCutoutHeight = 0;

//广告参数
    public static String sLiveAdParams;

  // 时空拾贝规格的item id
    public static String sSjsdItemId;

    public static String sBackwardUrlNow;

    public static boolean sBackwardSwitch = false;

   public static String sBackwardUrl;

   public static String sBackwardUrlImg;


}
