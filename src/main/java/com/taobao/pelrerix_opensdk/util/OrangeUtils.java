/*
 * Reads remote switches, numbers, lists and URLs from Orange configuration and turns each raw
 * string into the type a caller needs. Most methods are a single stateless read: they ask
 * OrangeConfig for a namespace and key with a fallback string, then parse that string as a
 * boolean, int, long or float, or return it unchanged. Several URL getters choose a different
 * fallback when AppUtils reports the prepare environment, and some append caller ids to the
 * result. Three static JSONObject fields cache parsed JSON after the first successful parse, so
 * those methods keep the first value they read.
 */
package com.taobao.pelrerix_opensdk.util;

import android.taobao.windvane.util.EnvUtil;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.sdk.stability.XJSON;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.ArrayList;
import java.util.Arrays;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * All members are static, so the three cache fields further down are shared by every caller for as
 * long as the class stays loaded.
 */
public class OrangeUtils {

    public static final String GETSTURE_DELAY_TIME = "gesture_delay_time";
    /**
     * 从 Orange 的 taolive 命名空间读取某一个Int类型的配置，解析失败时返回默认值
     */
    public static int getIntConfig(String key, int defalutValue) {
        // Null is passed as the fallback so that a missing key can be told apart from a stored
        // value. The caller's default is then applied here instead of by Orange.
        String config = OrangeConfig.getInstance().getConfig("taolive", key, null);
        if(config == null) {
            return defalutValue;
        }
        // Integer.parseInt accepts only an optional sign followed by decimal digits, with no
        // spaces. "12" gives 12, while "12.5", " 12", "abc" or a number outside int range throw,
        // and the catch returns defalutValue.
        int value = defalutValue;
        try{
            value = Integer.parseInt(config);
        }catch (Exception e){
            value = defalutValue;
        }
        return value;
    }

    /**
     * 从 Orange 的 taolive 命名空间读取某一个Boolean类型的配置
     */
    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        // Uses the same null-fallback check as getIntConfig, so defaultValue comes back directly
        // only when the key is absent.
        String config = OrangeConfig.getInstance().getConfig("taolive", key, null);
        if(config == null) {
            return defaultValue;
        }
        boolean value = defaultValue;
        try{
            // Boolean.parseBoolean returns true only for "true" in any letter case and false for
            // every other text. A stored "yes" or "1" therefore yields false even when
            // defaultValue is true.
            value = Boolean.parseBoolean(config);
        }catch (Exception e){
            value = defaultValue;
        }
        return value;
    }

    /**
     * 从 Orange 的 taolive 命名空间读取某一个String类型的配置
     */
    public static String getConfig(String key, String defaultValue){
        // Unlike the typed readers, this passes the fallback straight to Orange and returns the
        // stored string with no parsing or checking.
        return OrangeConfig.getInstance().getConfig("taolive", key, defaultValue);
    }

    public static boolean enablePlayer() {
        // The raw value goes through StringUtil.parseBoolean rather than Boolean.parseBoolean.
        // With the fallback "true", the player stays enabled when the key is unset.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "dataAssistantVideoEnabled", "true"));
    }

    /**
     * 是否开启版本升级的功能
     *
     * @return false|true
     */
    public static boolean enableVersionUpdate() {
        // Re-reads Orange on every call, like the other switches here, so a pushed change shows up
        // on the next call. Fallback "true" keeps version update on.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable_version_update",
                "true"));
    }

    public static int getBeautyUpdateTip() {
        // Delegates to getIntConfig, so a missing key or a value that is not an integer both give
        // 0.
        return getIntConfig("beautyUpdateTip", 0);
    }

    /**
     * 是否开启声音提醒
     */
    public static boolean enableAudioInteractive() {
        // The stored key is a disable flag, so its parsed value is negated. The absent-key
        // fallback "false" leaves audio interaction on, and a stored true value turns it off.
        return !(StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "soundRemindingDisabled", "false")));
    }

    /**
     * 控制一下是否启用助理功能
     */
    public static boolean enableAssistant() {
        // Fallback "true": the assistant stays enabled unless the key holds a value that
        // StringUtil.parseBoolean reads as false.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "assistantEnable", "true"));
    }

    /**
     * 控制一下是否启用录屏功能
     */
    public static boolean enableLiveCap() {
        // Screen-capture switch with fallback "true". Like its neighbours, it is evaluated afresh
        // on each call.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "liveCapEnable", "true"));
    }

    /**
     * 控制一下是否启用手势识别功能
     */
    public static boolean enableDetGesture() {
        // Reads the GestureDetEnable key exactly as written, with fallback "true".
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "GestureDetEnable", "true"));
    }

    /**
     * 控制一下是否启用VPM功能
     */
    public static boolean enableVPM() {
        // Reads VPMEnable with fallback "true". Device-list getters further down, such as
        // closeVPMWhiteList, are separate reads that this method does not consult.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "VPMEnable", "true"));
    }

    /**
     * 控制一下是否启用混合渲染功能
     */
    public static boolean enableMixRender() {
        // Reads the MixRender key, with fallback "true".
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "MixRender", "true"));
    }

    /**
     * 控制一下是否启用装饰功能
     */
    public static boolean enableDecorate() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "decorate", "true"));
    }

    /**
     * 控制账号切换是否还保留老的登录方式
     */
    public static boolean enableOldAccountSystem() {
        // Fallback "true" keeps the old account path available when the key is absent.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableOldAccount", "true"));
    }

    public static boolean hideGoodTab() {
        // Fallback "false", so the goods tab is shown unless the key is set to a value that
        // StringUtil.parseBoolean treats as true.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "hideGoodTab", "false"));
    }

    public static boolean hideVideoNotice() {
        // Unlike hideGoodTab, the fallback here is "true", so the video notice is hidden when the
        // key is absent.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "hideVideoNotice", "true"));
    }

    /**
     * 控制一下是否启用气氛-面具特效功能
     */
    public static boolean enableMaskEffectAtmosphere() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "maskEffectAtmosphereEnabled", "true"));
    }

    /**
     * 控制一下是否启用贴纸功能
     */
    public static boolean enableStickerAtmosphere() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "stickerAtmosphereEnabled", "true"));
    }

    /**
     * 控制一下是否启用气氛-封面功能
     */
    public static boolean enableCoverAtmosphere() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "coverAtmosphereEnabled", "true"));
    }

    /**
     * 是否开启绿色幕布功能
     */
    public static boolean enableGreenScreen() {
        // One of the few switches in this group that defaults to off: greenScreen must be set
        // explicitly before the feature turns on.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "greenScreen", "false"));
    }

    /**
     * 是否开启触摸贴片功能
     */
    public static boolean enableTouchPaster() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "touchPaster", "true"));
    }

    /**
     * 端内控制精灵直播间管控策略。默认true, 开启线上管控；
     *
     * @return true 开启线上管控；false 关闭线上管控
     */
    public static boolean enableAssistantLiveRoom() {
        // The extra parentheses have no effect. The fallback "true" keeps online control on when
        // the key is missing, which matches the documented default.
        return (StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive",
                "assistantLiveRoomEnable", "true")));
    }

    public static boolean enableHotStreamBC() {
        // Fallback "false", so this path is off unless configured. It is independent of
        // enableHotStream, which reads a different key and defaults to on.
        return (StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive",
                "hotStreamBCEnable", "false")));
    }

    /**
     * 是否开启线上下发弹层
     *
     * @return false|true
     */
    public static boolean enableHomePopView() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableHomePopView",
                "true"));
    }

    public static boolean enableAnchorCircle() {
        // Anchor-circle switch with fallback "true", read from the same namespace as getIntConfig.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableAnchorCircle",
                "true"));
    }

    public static boolean enableCollege() {
        // enableCollege and enableCollegeV2 read different keys in different namespaces, so both
        // can be true at the same time.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableCollege",
                "true"));
    }

    public static boolean enableCollegeV2() {
        // Reads the biz-switch namespace rather than the main one, with fallback "true".
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableCollegeV2", "true"));
    }

    public static String collegeV2OnlineUrl() {
        // Returns the configured online address of the V2 college page. The built-in fallback is a
        // complete online URL that already carries its query.
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "collegeV2OnlineUrl", "https://taolive.taobao.com/app/mtb/anchor-college-mobile/grow-up?disableNav=YES");
    }

    public static String collegeV2PreUrl() {
        // Pre-release counterpart of collegeV2OnlineUrl. This method does not check the
        // environment, so choosing between the two getters is up to the code that calls them.
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "collegeV2PreUrl", "https://pre-taolive.taobao.com/app/mtb/anchor-college-mobile/grow-up?disableNav=YES");
    }

    public static String newOnlineUserOnlineUrl() {
        // Online half of a pair with newOnlineUserPreUrl. Both read the biz-switch namespace and
        // return raw text without checking the environment.
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "newOnlineUserOnlineUrl", "https://taolive.taobao.com/app/liveanchor/smart-control/halfScreen");
    }

    public static String newOnlineUserPreUrl() {
        // Pre-release half of the newOnlineUser pair; it differs only in key name and fallback
        // host.
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "newOnlineUserPreUrl", "https://pre-taolive.taobao.com/app/liveanchor/smart-control/halfScreen");
    }

    public static String newAssistantV2OnlineUrl() {
        // Online full-screen page for assistant V2, paired with newAssistantV2PreUrl in the same
        // way as the college and new-user pairs.
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "newAssistantV2OnlineUrl", "https://taolive.taobao.com/app/liveanchor/smart-control/fullScreen");
    }

    public static String newAssistantV2PreUrl() {
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "newAssistantV2PreUrl", "https://pre-taolive.taobao.com/app/liveanchor/smart-control/fullScreen");
    }
    public static boolean enableAssistantV2() {
        // Assistant V2 switch in the biz-switch namespace, with fallback "true". It has no link to
        // the older enableAssistant key.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableAssistantV2", "true"));
    }

    public static boolean enableNewOnlineUser() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableNewOnlineUser", "true"));
    }


    /**
     * 是否需要强制先使用rtmp
     */
    public static boolean forceRTMP() {
        // Fallback "false": RTMP is not forced unless the useRtmp key says so.
        return (StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "useRtmp", "false")));
    }


    /**
     * 引导页的话术
     */
    public static String getNewGuideNotice() {
        // With the empty fallback, an unconfigured key yields "" from this getter.
        return OrangeConfig.getInstance().getConfig("taolive", "newGuideNotice", "");
    }

    /**
     * 是否需要切换到新的商品讲解模式
     */
    public static boolean useNewGoods() {
        // Reads Enable_New_Goods with fallback "true", so the new goods mode is used when the key
        // is absent.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "Enable_New_Goods",
                "true"));
    }

    /**
     * 在线数据页面的地址
     */
    public static String getOnlineDataUrl() {
        // The fallback is chosen by environment: in prepare mode the pre-release host is used,
        // otherwise the online one. Both branches read the same onlineDataUrl key, so a configured
        // value overrides either fallback.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            // The fallback ends with an empty liveId parameter, so the returned text is a prefix
            // that an id can be appended to directly.
            return OrangeConfig.getInstance().getConfig("taolive", "onlineDataUrl", "https://pre-databot.taobao.com/tb/pelrerix-m?type=indexrt&status=online&liveId="
            );
        } else {
            return OrangeConfig.getInstance().getConfig("taolive", "onlineDataUrl", "https://databot.taobao.com/tb/pelrerix-m?type=indexrt&status=online&liveId="
            );
        }

    }

    /**
     * pk榜单的地址
     */
    public static String getPKUserScoreUrl() {
        // Returns the configured PK ranking page, or a fixed online fallback. No environment check
        // is made here.
        return OrangeConfig.getInstance().getConfig("taolive", "pk_user_score_url",
                "https://web.m.taobao.com/app/mtb/reward-pk-rank/Home?from=anchor");
    }

    /**
     * 素材中心是否开启
     */
    public static boolean enableMaterialCenter() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableMaterialCenter",
                "true"));
    }

    /**
     * 1080p是否开启
     */
    public static boolean enable1080p() {
        // Fallback "true" leaves 1080p enabled when the key is unset.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable1080p",
                "true"));
    }

    /**
     * h5页面是否需要安全提示
     */
    public static boolean getH5SafeWarning() {
        // The getter name has a get prefix, but it returns a boolean switch with fallback "true".
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "h5SafeWarning",
                "true"));
    }

    /**
     * 极简发布的开关
     */
    public static boolean enableEasyPublish() {
        // Fallback "false": the easy-publish switch is off until it is configured.
        // getEasyPublishUrl below does not consult it.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable_easy_publish",
                "false"));
    }


    /**
     * 是否开启在线数据
     */
    public static boolean enableOnlineData() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableOnlineData",
                "true"));
    }


    /**
     * 是否启用新版SEI
     */
    public static boolean enableNewSei() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableNewSei",
                "true"));
    }


    /**
     * 是否开启热流
     */
    public static boolean enableHotStream() {
        // Reads the key enbleHotStream exactly as spelled here, with fallback "true".
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enbleHotStream",
                "true"));
    }


    /**
     * 是否开启聊天数量限制
     */
    public static boolean enableChatNumLimit() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableChatNumLimit",
                "true"));
    }

    /**
     * 是否开启智能播报
     */
    public static boolean enablentElligentBobao() {
        // Reads key enableElligentBobao with fallback "true".
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableElligentBobao",
                "true"));
    }

    public static boolean enableMonitor() {
        // Monitor switch with fallback "true". It is separate from enableApm and
        // enableBatteryMonitor, which read their own keys.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableMonitor", "true"));
    }

    public static boolean enablePintuan() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enablePintuan", "true"));
    }

    public static String getFansGroupUrl() {
        // The empty fallback means no fans-group URL is returned unless one is configured.
        return OrangeConfig.getInstance().getConfig("taolive", "CreatingFansGroupURL", "");
    }

    public static boolean enableCCChating() {
        // Fallback "false", so this chat feature is off by default.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "CCChatingEnabled",
                "false"));
    }

    public static boolean enableMakeUp() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableMakeUp",
                "true"));
    }

    public static boolean enablePreRender() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enablePreRender",
                "true"));
    }

    public static String getEnableFaceShapeLevel() {
        // Debug builds fall back to level "2" and release builds to "1". A configured
        // enableFaceShape value overrides both, and the level is returned as text, not as a
        // number.
        if (EnvUtil.isAppDebug()) {
            return OrangeConfig.getInstance().getConfig("taolive", "enableFaceShape",
                    "2");
        } else
            return OrangeConfig.getInstance().getConfig("taolive", "enableFaceShape",
                    "1");
    }

    public static boolean enableNewMarket() {
        // Fallback "false": the new market entry is off until it is configured.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableNewMarket", "false"));
    }
    public static String getEasyPublishUrl(){
        // The online fallback is read first. In prepare mode the key is read again with the
        // pre-release fallback, which replaces the first result; a configured value is the same in
        // both reads, so only the fallback changes.
        String url = OrangeConfig.getInstance().getConfig("taolive", "easy_publish_url", "https://market.m.taobao.com/app/sell/pelrerix-posting/pages/index?wh_weex=true");
        if(AppUtils.getEnvIndex()== EnvModeEnum.PREPARE.getEnvMode()){
            url = OrangeConfig.getInstance().getConfig("taolive", "easy_publish_url", "https://market.wapa.taobao.com/app/sell/pelrerix-posting/pages/index?wh_weex=true");
        }
        return url;
    }
    public static String getApassCommentIcon(){
        // Returns the configured comment icon, or a fixed image address as the fallback.
        return OrangeConfig.getInstance().getConfig("taolive", "ApassCommentIcon", "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }
    public static String getVipCommentIcon(){
        // The VIP comment icon has the same fallback image as the other icon getters.
        return OrangeConfig.getInstance().getConfig("taolive", "VipCommentIcon", "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }
    public static String getApassComeInIcon(){
        // Reads the ApassCommentIcon key, the same key and fallback as getApassCommentIcon, so the
        // two getters return the same string.
        return OrangeConfig.getInstance().getConfig("taolive", "ApassCommentIcon", "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }
    public static String getVipComeInIcon(){
        // Reads the VipCommentIcon key, the same key and fallback as getVipCommentIcon, so both
        // give the same result.
        return OrangeConfig.getInstance().getConfig("taolive", "VipCommentIcon", "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }
    public static String getUniPublishUrl() {
        // The long fallback already carries all of its query parameters, and nothing is appended
        // to it here.
        return OrangeConfig.getInstance().getConfig("taolive", "UniPublishUrl", "https://h5.m.taobao.com/umi/record.html?scene=taolivepublish&edit_cover_off=1&biz_scene=qn_video&goods_template=17&media_type=video&return_page=publish&from=tbAnchor_publish&biz_line=video_plus&m_template_id=54001&max_duration=60&tnode=1&theme_style=theme_taolive");
    }

    public static String getGameRankingUrl(String gameId, String anchorId) {
        // Both branches append gameId and anchorId without encoding, so the base URL must already
        // contain a query string. For gameId "7" and anchorId "42", the result ends with
        // "pageType=details&gameId=7&anchorId=42". A null id becomes the text "null" through
        // string concatenation.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            String url = OrangeConfig.getInstance().getConfig("taolive", "GameRankingUrl", "https://market.wapa.taobao.com/app/mtb/live-bc-game-anchor/pages/index/index.html?pageType=details");
            url += "&gameId=" + gameId + "&anchorId="+anchorId;
            return url;
        } else {
            String url = OrangeConfig.getInstance().getConfig("taolive", "GameRankingUrl", "https://market.m.taobao.com/app/mtb/live-bc-game-anchor/pages/index/index.html?pageType=details");
            url += "&gameId=" + gameId + "&anchorId="+anchorId;
            return url;
        }
    }

    /**
     * This reads the same key "GameRankingUrl" as getGameRankingUrl, and switches its
     * "pageType=details" to "pageType=list" so the history list page opens. The default already
     * carries "pageType=list".
     */
    public static String getGameHistoryUrl(String anchorId) {
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            String url = OrangeConfig.getInstance().getConfig("taolive", "GameRankingUrl", "https://market.wapa.taobao.com/app/mtb/live-bc-game-anchor/pages/index/index.html?pageType=list");
            url = url.replace("pageType=details", "pageType=list");
            // anchorId is appended without encoding and no gameId is added. For anchorId "42", the
            // online fallback ends with "pageType=list&anchorId=42".
            url += "&anchorId=" + anchorId;
            return url;
        } else {
            String url = OrangeConfig.getInstance().getConfig("taolive", "GameRankingUrl", "https://market.m.taobao.com/app/mtb/live-bc-game-anchor/pages/index/index.html?pageType=list");
            url = url.replace("pageType=details", "pageType=list");
            url += "&anchorId=" + anchorId;
            return url;
        }
    }

    public static String getLiveEndingUrl(String liveId) {
        // liveId is placed directly after the fallback's trailing "liveId=", and then
        // "&disableStatusBar=YES" is added. For liveId "123", the result ends
        // "liveId=123&disableStatusBar=YES". A configured LiveEndingUrl must also end with an open
        // liveId parameter, or the id will land in the wrong place.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            String url = OrangeConfig.getInstance().getConfig("taolive", "LiveEndingUrl", "https://pre-taolive.taobao.com/app/pelrerix-anchor-multiend/live-end/home?disableNav=YES&liveId=");
            url += liveId+"&disableStatusBar=YES";
            return url;
        } else {
            String url = OrangeConfig.getInstance().getConfig("taolive", "LiveEndingUrl", "https://taolive.taobao.com/app/pelrerix-anchor-multiend/live-end/home?wx_navbar_hidden=true&disableNav=YES&liveId=");
            url += liveId+"&disableStatusBar=YES";
            return url;
        }
    }

    public static String getTobeCastUrl() {
        // The "&channel=anchor_app" parameter is added only to the built-in fallback, and only
        // when ExtendsCompat.isNotAnchor() returns false. A configured TobeCastUrl comes back
        // unchanged.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            return OrangeConfig.getInstance().getConfig("taolive", "TobeCastUrl", "https://market.wapa.taobao.com/app/mtb/app-live-anchor-growth/pages/SettleIn/index.html?wx_navbar_hidden=true&disableNav=YES"+(!ExtendsCompat.isNotAnchor()?"&channel=anchor_app":""));
        } else {
            return OrangeConfig.getInstance().getConfig("taolive", "TobeCastUrl", "https://market.m.taobao.com/app/mtb/app-live-anchor-growth/pages/SettleIn/index.html?wx_navbar_hidden=true&disableNav=YES"+(!ExtendsCompat.isNotAnchor()?"&channel=anchor_app":""));
        }
    }

    public static boolean enableNewRace() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableNewRace", "true"));
    }


    public static boolean enableAB() {
        // Switch with fallback "true", re-read on each call.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableAB", "true"));
    }

    public static String getLeadBoardAction() {
        // Reads from the TLGift namespace. The fallback is an in-app scheme action rather than a
        // web address, and its query sets the layer's position, size and animation options.
        return OrangeConfig.getInstance().getConfig("TLGift", "TLGiftWebViewLayerUrl", "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=true&enterAnimation=1&exitAnimation=1&renderType=h5&modal=YES&loadingAnimate=YES&hideWhenClickModal=no");
    }

    public static String getLeadBoardUrl() {
        // Gift ranking page from the TLGift namespace. The fallback ends with a fragment marker.
        return OrangeConfig.getInstance().getConfig("TLGift", "TLGiftRankUrl", "https://market.m.taobao.com/app/tb-zhibo-app/anchro-reward/pages/index#/");
    }


    public static boolean enableNewGift() {
        // TextUtils.equals is an exact, case-sensitive comparison, so only the text "true" enables
        // this switch. "TRUE" or " true" disable it, unlike the readers that use
        // Boolean.parseBoolean.
        return TextUtils.equals("true", OrangeConfig.getInstance().getConfig("TLGift", "TLGiftSwitch", "true"));
    }

    public static boolean enableNewDynamic() {
        // Parsed with StringUtil.obj2Boolean rather than either parseBoolean variant, with
        // fallback "true".
        return StringUtil.obj2Boolean(OrangeConfig.getInstance().getConfig("taolive", "anchorLiveDynamic", "true"));
    }

    public static boolean enbaleAssistantNewPM() {
        // Reads key enbaleAssistantNewPM as spelled. Boolean.parseBoolean makes any value other
        // than a case-insensitive "true" read as false.
        String config = OrangeConfig.getInstance().getConfig("taolive", "enbaleAssistantNewPM", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enbaleAssistantUserEventUT() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "enbaleAssistantUserEventUT", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enbaleNewGoodsList() {
        // Same parsing as the surrounding switches: a missing key gives true, and any text other
        // than "true" gives false.
        String config = OrangeConfig.getInstance().getConfig("taolive", "enbaleNewGoodsList", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableNewHomePage() {
        // Reads key enbaleNewHomepage with fallback "true". It is independent of enableHomePageV6.
        String config = OrangeConfig.getInstance().getConfig("taolive", "enbaleNewHomepage", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableHomePageV6() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "enableHomepageV6", "true");
        return Boolean.parseBoolean(config);
    }


    public static long calNewPkTime() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "calNewPkTime", "360000000");
        // Long.parseLong has no fallback: a configured value that is not a whole number within
        // long range throws NumberFormatException to the caller.
        return Long.parseLong(config);
    }

    public static boolean enablePreSend() {
        // Reads key enbalePreAddItem, with fallback "true".
        String config = OrangeConfig.getInstance().getConfig("taolive", "enbalePreAddItem", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableLiveVideoTab() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "enableLiveVideoTab", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableTimemovingRecord() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "enableTimemovingRecord", "true");
        return Boolean.parseBoolean(config);
    }

    public static int enableGestureTimes() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "enableGestureTimes", "3");
        // Returns a count parsed from enableGestureTimes, default 3. Text that is not an integer
        // throws from Integer.parseInt.
        return Integer.parseInt(config);
    }

    public static boolean enableFormEdit() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "enableFormEdit", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enablePurityPush2() {
        // The config string is fetched first, but && evaluates
        // LiveDataManager.hasShowTimeMovingPureV2() before parsing it. When that call returns
        // false, the result is false whatever the config says.
        String config = OrangeConfig.getInstance().getConfig("taolive", "enablePurityPush2_1", "true");
        return LiveDataManager.getInstance().hasShowTimeMovingPureV2() && Boolean.parseBoolean(config);
    }

    public static String enablePurityPush2BlackList() {
        // Returns the raw blacklist text with an empty fallback; nothing here splits or parses it.
        return OrangeConfig.getInstance().getConfig("taolive", "enablePurityPush2BlackList", "");
    }

    public static String enablePurityPush2AccountIdBlackList() {
        // Same as enablePurityPush2BlackList but for account ids: raw text with an empty fallback.
        return OrangeConfig.getInstance().getConfig("taolive", "enablePurityPush2AccountIdBlackList", "");
    }

    public static String r11CrashList() {
        // The fallback is a JSON array string of device model names, returned unparsed. The space
        // before the opening bracket is part of the string.
        return OrangeConfig.getInstance().getConfig("taolive", "r11CrashList", " [\"OPPO R11\",\"OPPO R11s\",\"OPPO R11t\",\"OPPO R11 Pluskt\",\"OPPO R11s Plus\",\"OPPO R11s Plust\"]");
    }

    public static String renderLowDeviceList() {
        // Returns a long JSON array string of model names as raw text. Any matching against the
        // current device happens outside this method.
        return OrangeConfig.getInstance().getConfig("taolive", "renderLowDeviceList", "[\"vivo Y67L\",\"PBAT00\",\"LLD-AL20\",\"OPPO R9sk\",\"LND-AL30\",\"RNE-AL00\",\"TRT-TL10A\",\"HUAWEI GRA-UL00\",\"LDN-AL00\",\"OPPO A59s\",\"V2106A\",\"V2166BA\",\"LLD-AL30\",\"Redmi 6\",\"PCPM00\",\"TRT-AL00A\",\"vivo Y85A\",\"ANE-AL00\",\"DIG-AL00\",\"BND-AL10\",\"vivo X6D\",\"Le X620\",\"V1732T\",\"MI 8 Lite\",\"V1901A\",\"MI 5\",\"V1965A\",\"OPPO R9m\",\"OPPO R9tm\",\"V1818A\",\"Redmi 8A\",\"HUAWEI CAZ-AL10\",\"MIX 2S\",\"PBAM00\",\"M1 E\",\"PBFT00\",\"NEM-UL10\",\"LDN-AL20\",\"PRA-AL00\",\"TRT-AL00\",\"GEM-703L\",\"V1922A\",\"V2180GA\",\"SM-N9200\",\"ONEPLUS A5010\",\"vivo Y85\",\"V2072A\",\"FLA-AL10\",\"V2156FA\",\"FIG-AL10\",\"PFGM00\",\"OPPO R9s\",\"PRA-AL00X\",\"HUAWEI MLA-AL10\",\"CTR-AL00\",\"vivo X9\",\"MI 5X\",\"DUB-AL00\",\"OPPO R9 Plusm A\",\"vivo Y79A\",\"OPPO R9s Plus\",\"VCE-TL00\",\"JLN-AL00\",\"V1732A\",\"MI 6\",\"ARS-AL00\",\"GM1910\",\"Redmi Note 7\",\"SM-N9860\",\"V1818CA\",\"16s\",\"OPPO A73t\",\"vivo Xplay5A\",\"V1816T\",\"TDT-MA01\",\"PADM00\",\"V2036A\",\"V1821A\",\"EML-AL00\",\"Redmi 4A\",\"V1730EA\",\"RNE-L22\",\"SM-N971N\",\"M40 Plus(N5A1)\",\"FIG-AL00\",\"BLN-AL10\",\"V2197A\",\"Redmi Note 5\",\"TEL-TN00\",\"ONEPLUS A6000\",\"PBBM30\",\"PCAT10\",\"MP1602\",\"REA-AN00\",\"XDH-25-B3\",\"SM-G9730\",\"21091116AC\",\"LLD-AL10\",\"Redmi 5 Plus\",\"Redmi Note 8\",\"M6 Note\",\"vivo X9Plus\",\"vivo V3M A\",\"PDBM00\",\"M2006C3LC\",\"WAS-AL00\",\"M973Q\",\"V2054A\",\"LDN-AL10\",\"DIO-AN00\",\"PCHM30\",\"SKW-A0\",\"MI 8 SE\"]");
    }

    public static String liveLowDeviceList() {
        // This list is also the source for every close*WhiteList method below. Its fallback begins
        // with a space, and some entries appear more than once.
        return OrangeConfig.getInstance().getConfig("taolive", "liveLowDeviceList", " [\"DRA-AL00\",\"vivo X21A\",\"Letv X501\",\"OPPO R9s Plus\",\"JMM-AL00\",\"OPPO A59s\",\"M653\",\"Hisense E76\",\"HRY-AL00a\",\"PCNM00\",\"vivo Y55A\",\"V1816T\",\"OPPO R9st\",\"PBAM00\",\"MI 5X\",\"PCKM00\",\"vivo X9\",\"FIG-TL10\",\"MI PLAY\",\"VRD-W09\",\"FRD-AL00\",\"HUAWEI NXT-AL10\",\"HUAWEI CAZ-AL10\",\"Redmi 6 Pro\",\"vivo Y66L\",\"ATU-TL10\",\"vivo Y85A\",\"DUB-AL00\",\"SHT-AL09\",\"NTH-AN00\",\"X50(U50)Pro\",\"V2061A\",\"MI MAX 2\",\"PHJ110\",\"LLD-AL20\",\"OPPO R9t\",\"PBFT00\",\"V2068A\",\"FRD-AL10\",\"V2080A\",\"V2001A\",\"V2048A\",\"V2131A\",\"V2031A\",\"H4493\",\"BTV-DL09\",\"V2123A\",\"V2005A\",\"V2057A\",\"MI 9 SE\",\"V1921A\",\"NX569H\",\"V2164A\",\"vivo Y67\",\"V2156A\",\"V1816A\",\"PBBM30\",\"OPPO R9tm\",\"Redmi Note 7 Pro\",\"RVL-AL09\",\"NX616J\",\"V2164KA\",\"NX651J\",\"V2130A\",\"PRA-AL00\",\"V1836A\",\"MI CC 9 Meitu Edition\",\"PELM00\",\"Redmi Note 4X\",\"BLN-AL40\",\"ANE-AL00\",\"HUAWEI MLA-AL00\",\"FLA-AL10\",\"TRT-AL00\",\"vivo Y35A\",\"Redmi 5 Plus\",\"BND-AL10\",\"HUAWEI M2-A01L\",\"SM-A127F\",\"RNE-AL00\",\"SM-N9200\",\"Lenovo L38031\",\"LDN-TL20\",\"V1829T\",\"V2031EA\",\"MI 8 Lite\",\"DUB-TL00\",\"H8296\",\"V2158A\",\"1707-A01\",\"V1932A\",\"PRA-AL00X\",\"V2111A\",\"PBAT00\",\"V2020A\",\"OPPO R11 Pluskt\",\"OPPO R11s Plust\",\"OPPO R9s\",\"OPPO R11\",\"OPPO R11t\",\"MI 6X\",\"DUK-AL20\",\"vivo Y37\",\"PECM30\",\"LLD-AL30\",\"Redmi Note3双网通\",\"FIG-LX3\",\"LLD-AL00\",\"V2066BA\",\"KNT-UL10\",\"RMX2170\",\"MI CC 9\",\"Mi 9T\",\"V2061A\",\"NX907J\",\"PEHT00\",\"PEHM00\",\"m2 note\",\"V2065A\",\"SM-J7108\",\"WAS-AL00\",\"Nokia X6\",\"OPPO A83\",\"Redmi 8\",\"G22012022\",\"EDI-AL10\",\"vivo X9L\",\"V2168A\",\"V2069A\",\"1801-A01\",\"KOZ-AL00\",\"BKK-AL10\",\"Mate 30 max\",\"V2069BA\",\"JAT-AL00\",\"LND-AL30\",\"OPPO A37m\",\"OPPO R9m\",\"V2230A\",\"vivo X9Plus\",\"RMX3571\",\"BKK-AL00\",\"vivo X6SPlus D\",\"PCT-AL10\",\"PFTM20\",\"V2143A\",\"vivo X6S A\",\"HUAWEI MLA-AL10\",\"C105\",\"AQM-AL00\",\"MI 5\",\"Redmi 6\",\"LDN-AL20\",\"Redmi 4A\",\"JLN-AL00\",\"AQM-AL00\",\"AQM-AL00\",\"XDH-25-B3\",\"SM-G9730\",\"21091116AC\",\"LLD-AL10\",\"Redmi Note 8\",\"M6 Note\",\"vivo V3M A\",\"PDBM00\",\"M2006C3LC\",\"M973Q\",\"V2054A\",\"LDN-AL10\",\"DIO-AN00\",\"PCHM30\",\"SKW-A0\",\"MI 8 SE\"]");
    }

    public static String newFaceBlackDeviceList() {
        // Empty fallback, so no models are listed unless faceBlackDeviceList is configured.
        return OrangeConfig.getInstance().getConfig("taolive", "faceBlackDeviceList", "");
    }

    public static String closeBeautyModelWhiteList() {
        // In prepare mode an empty string is returned without reading config. Otherwise the text
        // comes from liveLowDeviceList, so this method shares one key and one fallback with the
        // other close*WhiteList methods.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return liveLowDeviceList();
    }

    public static String closeGesterModelWhiteList() {
        // Same rule as closeBeautyModelWhiteList: "" in prepare mode, otherwise the
        // liveLowDeviceList text.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return liveLowDeviceList();
    }

    public static String closeLrcModelWhiteList() {
        // Same rule as closeBeautyModelWhiteList, with no key of its own.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return liveLowDeviceList();
    }

    public static String closeBobaoModelWhiteList() {
        // Same rule again: "" in prepare mode, otherwise liveLowDeviceList.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return liveLowDeviceList();
    }

    public static String closeMiraModelWhiteList() {
        // Same rule as the other close*WhiteList methods. It is unrelated to closeMiraDeviceList,
        // which reads its own key.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return liveLowDeviceList();
    }

    public static String closeMiraDeviceList() {
        // Reads the performance namespace. The fallback is a one-element JSON array kept as raw
        // text.
        return OrangeConfig.getInstance().getConfig("taolive_performance", "mira_black_device_list", "[\"20240528\"]");
    }

    public static String closeMiraAccountIdWhiteList() {
        // The fallback is a three-entry JSON array of account id strings, returned unparsed.
        return OrangeConfig.getInstance().getConfig("taolive", "closeMiraAccountIdWhiteList", "[\"299187979\",\"848983418\",\"2206452598576\"]");
    }

    public static boolean enableMiraBiz() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableMiraBiz", "true"));
    }

    public static String closeVPMWhiteList() {
        // Same prepare-mode rule as closeBeautyModelWhiteList. It does not read the VPMEnable
        // switch.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return liveLowDeviceList();
    }

    public static boolean enableAutoPurityPush2() {
        // Default "true". enableAutoClosePurityPush2 is a separate key with its own default.
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableAutoPurityPush2", "true"));
    }

    public static boolean enableAutoClosePurityPush2() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableAutoClosePurityPush2", "true"));
    }

    public static int uploadVideoMaxDuration() {
        // StringUtil.parserTypeInt converts the text; the default is 600.
        return StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoMaxDuration","600"));
    }

    public static int uploadVideoMaxSize() {
        // Default 1000, parsed by StringUtil.parserTypeInt.
        return StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoMaxSize","1000"));
    }

    public static int uploadVideoMinResolution() {
        // Default 720, parsed by StringUtil.parserTypeInt.
        return StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoMinResolution","720"));
    }

    public static boolean uploadVideoNeedFilterRatioRange() {
        // Default "true". Boolean.parseBoolean treats any other text as false.
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoNeedFilterRatioRange", "true"));
    }

    public static float uploadVideoRangeMinRange() {
        // Together with uploadVideoRangeMaxRange, this gives a range of 0.45 to 1 by default. Both
        // values are parsed by StringUtil.parseFloat.
        return StringUtil.parseFloat(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoRangeMinRange", "0.45"));
    }
    public static float uploadVideoRangeMaxRange() {
        // Upper bound of the range; its fallback "1" parses to 1.0.
        return StringUtil.parseFloat(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoRangeMaxRange", "1"));
    }

    public static boolean uploadVideoNeedFilterVideo() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoNeedFilterVideo", "true"));
    }

    /**
     * Cache shared by uploadVideoMimeTypeList and uploadVideoFileTypeList. It is filled on the
     * first non-null parse and never cleared, so later changes to the uploadVideoVideoTypeList key
     * are not seen.
     */
    private static JSONObject uploadVideoVideoTypeList;
    public static ArrayList<String> uploadVideoMimeTypeList() {
        // Parsing runs only while the cache is null. If XJSON yields null, the next call parses
        // again.
        if(uploadVideoVideoTypeList == null) {
            uploadVideoVideoTypeList = XJSON.parseObject(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoVideoTypeList", "{\"video/mp4\": \"mp4\",\"video/quicktime\": \"mov\",\"video/x-flv\": \"flv\",\"video/x-matroska\": \"mkv\"}"));
        }
        // A new list is built on each call from the cached keys, so a caller can change it without
        // touching the cache. With the fallback, it holds the four MIME type keys; if parsing gave
        // nothing, it is empty.
        ArrayList<String> array = new ArrayList<>();
        if(uploadVideoVideoTypeList != null) {
            array.addAll(uploadVideoVideoTypeList.keySet());
        }
        return array;
    }

    public static String uploadVideoFileTypeList(String mimeType) {
        // Fills the same cache if it is still empty, so whichever of the two methods runs first
        // does the parse.
        if(uploadVideoVideoTypeList == null) {
            uploadVideoVideoTypeList = XJSON.parseObject(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoVideoTypeList", "{\"video/mp4\": \"mp4\",\"video/quicktime\": \"mov\",\"video/x-flv\": \"flv\",\"video/x-matroska\": \"mkv\"}"));
        }
        // Maps a MIME type to its file extension. With the fallback, "video/quicktime" gives
        // "mov", and fastjson's getString gives null for a type that is not in the map.
        return uploadVideoVideoTypeList.getString(mimeType);
    }

    public static boolean enableUpdatePushStatusDes() {
        // Default "true", re-read on each call. It is not tied to the JSON caches below.
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableUpdatePushStatusDes", "true"));
    }

    /**
     * Parsed once with JSON.parseObject and then reused. The fallback is two levels deep: each
     * outer key maps to an object whose inner keys, such as "0", "-1", "1.1" or "1.true", map to
     * status text.
     */
    private static JSONObject mUpdatePushStatusDesJson;
    public static JSONObject updatePushStatusDesJson() {
        // Only a null cache triggers a parse, so a successful first read is final for the life of
        // the class.
        if(mUpdatePushStatusDesJson == null) {
            mUpdatePushStatusDesJson = JSON.parseObject(OrangeConfig.getInstance().getConfig("taolive", "updatePushStatusDesJson",
                            "{\"0\":{\"0\":\"审核不通过\",\"-1\":\"审核中\",\"1.1\":\"原始讲解投放中\",\"1.5\":\"我的剪辑投放中\",\"1.10\":\"智能剪辑投放中\",\"1.20\":\"无贴片讲解投放中\",\"1.40\":\"我的上传投放中\"},\"1\":{\"0\":\"审核不通过\",\"-1\":\"审核中\",\"1.true\":\"投放中\",\"1.false\":\"待投放\"},\"5\":{\"0\":\"审核不通过\",\"-1\":\"审核中\",\"1.true\":\"投放中\",\"1.false\":\"待投放\"},\"10\":{\"0\":\"审核不通过\",\"-1\":\"审核中\",\"1.true\":\"投放中\",\"1.false\":\"待投放\"},\"20\":{\"0\":\"审核不通过\",\"-1\":\"审核中\",\"1.true\":\"投放中\",\"1.false\":\"待投放\"},\"40\":{\"0\":\"审核不通过\",\"2\":\"审核不通过\",\"-1\":\"审核中\",\"1.true\":\"投放中\",\"1.false\":\"待投放\"}}"));
        }
        return mUpdatePushStatusDesJson;
    }

    /**
     * Same cache-once rule as mUpdatePushStatusDesJson. In the fallback, each inner entry is an
     * object with title, des, btn1, btn2 and btn2Url fields.
     */
    private static JSONObject mUpdatePushStatusDialogJson;
    public static JSONObject updatePushStatusDialogJson() {
        if(mUpdatePushStatusDialogJson == null) {
            mUpdatePushStatusDialogJson = JSON.parseObject(OrangeConfig.getInstance().getConfig("taolive", "updatePushStatusDialogJson",
                            "{\"1\":{\"0\":{\"title\":\"审核不通过\",\"des\":\"该直播讲解和实际商品不符，无法投放到公域。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://www.yuque.com/docs/share/2c33fdbf-c9fd-4162-b0e4-5f6da60f82ce?#\"}},\"5\":{\"0\":{\"title\":\"审核不通过\",\"des\":\"不符合淘宝直播管理规则。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://rulechannel.taobao.com/?type=detail&ruleId=11003132&cId=1145#/rule/detail?ruleId=11003132&cId=1145\"}},\"10\":{\"0\":{\"title\":\"审核不通过\",\"des\":\"该直播讲解和实际商品不符，无法投放到公域。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://www.yuque.com/docs/share/2c33fdbf-c9fd-4162-b0e4-5f6da60f82ce?#\"}},\"20\":{\"0\":{\"title\":\"审核不通过\",\"des\":\"该直播讲解和实际商品不符，无法投放到公域。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://www.yuque.com/docs/share/2c33fdbf-c9fd-4162-b0e4-5f6da60f82ce?#\"}},\"40\":{\"0\":{\"title\":\"审核不通过\",\"des\":\"不符合淘宝直播管理规则。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://rulechannel.taobao.com/?type=detail&ruleId=11003132&cId=1145#/rule/detail?ruleId=11003132&cId=1145\"},\"2\":{\"title\":\"审核不通过\",\"des\":\"不符合淘宝直播管理规则。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://market.m.taobao.com/app/mtb/app-live-anchor-growth/anchordetail.html?id=375718415230\"}}}"));
        }
        // Returns the shared cached object itself, so any change a caller makes to it is visible
        // to later callers.
        return mUpdatePushStatusDialogJson;
    }

    public static boolean enableVideoCacheManager() {
        // Default "true", parsed with Boolean.parseBoolean.
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableVideoCacheManager", "true"));
    }

    public static boolean enablePuritySettingDefValueBlackList(String accountId) {
        // The blacklist is one semicolon-separated string of account ids, and its fallback is a
        // non-empty list.
        String blackList = OrangeConfig.getInstance().getConfig("taolive", "enablePuritySettingDefValueBlackList", "1759494485;190418917;274009696;63239528;2213015593491;2200556135452;2408461878;2204195860459;2206790594855;1894051622;3937219703");
        // split(";") plus List.contains is an exact string match. "a;b" contains "b" but not " b"
        // or "b ". A null accountId never matches, because split yields no null entries, so it
        // returns true.
        if(Arrays.asList(blackList.split(";")).contains(accountId)) {
            return false;
        }
        return true;
    }

    public static boolean enablePuritySettingDefValue() {
        String enalbe = OrangeConfig.getInstance().getConfig("taolive", "enablePuritySettingDefValue", "false");
        // Both parts must hold: the switch, which defaults to "false", and the current
        // Login.getUserId() not being on the blacklist. && skips the blacklist read when the
        // switch is off.
        return Boolean.parseBoolean(enalbe) && enablePuritySettingDefValueBlackList(Login.getUserId());
    }


    public static long checkCacheFileMaxTotalSpace() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "checkCacheFileMaxTotalSpace", "1000000");
        // Parsed with StringUtil.parseLong rather than Long.parseLong; the default is 1000000.
        return StringUtil.parseLong(config);
    }

    public static boolean enableMsgCenterTabTaskController() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "enableMsgCenterTabTaskController", "true");
        // Uses StringUtil.parseBoolean, with fallback "true".
        return StringUtil.parseBoolean(config);
    }

    public static boolean enableRtmpConnected() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "enableRtmpConnected", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableBatteryMonitor() {
        // This and the next few switches read the performance namespace rather than the main one.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableBatteryMonitor", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableRootDetect() {
        // Default "true" in the performance namespace.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableRootDetect", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enablePreviewFrameOpt() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enablePreviewFrameOpt", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enablePerformanceCloseVPM() {
        // Performance-side VPM switch. It is independent of enableVPM in the main namespace.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enablePerformanceCloseVPM", "true");
        return Boolean.parseBoolean(config);
    }

    public static String glFinishMergeDeviceList() {
        // Raw JSON array text with a one-element fallback.
        return OrangeConfig.getInstance().getConfig("taolive_performance", "glFinishMergeDeviceList", "[\"20240606\"]");
    }

    public static String legoRenderRecordDeviceList() {
        // Same form as glFinishMergeDeviceList, but with its own key.
        return OrangeConfig.getInstance().getConfig("taolive_performance", "legoRenderRecordDeviceList", "[\"20240606\"]");
    }

    public static int getVirtualCameraFpsDefine() {
        // Integer.parseInt has no fallback, so config text that is not an integer throws. Default
        // 13.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraFpsDefine", "13");
        return Integer.parseInt(config);
    }

    public static int getVirtualCameraFpsDefine15() {
        // Default 15, parsed the same way as getVirtualCameraFpsDefine.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraFpsDefine15", "15");
        return Integer.parseInt(config);
    }



    public static int getVirtualCamera15FpsTargetHitCount() {
        // Default 35. Text that is not an integer throws from Integer.parseInt.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCamera15FpsTargetHitCount", "35");
        return Integer.parseInt(config);
    }

    public static int getVirtualCamera13FpsTargetHitCount() {
        // Same default of 35 as the 15-fps count, but read from its own key.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCamera13FpsTargetHitCount", "35");
        return Integer.parseInt(config);
    }

    public static int getVirtualCamera13FpsAllDeviceTargetHitCount() {
        // Reads key virtualCameraFpsAllDeviceTargetHitCount, which has no 13 in its name; default
        // 200.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraFpsAllDeviceTargetHitCount", "200");
        return Integer.parseInt(config);
    }

    public static boolean enableVirtualCameraDetect() {
        // Master switch for virtual camera detection, default "true".
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableVirtualCameraDetect", "true");
        return Boolean.parseBoolean(config);
    }

    public static String virtualCameraDetectDeviceList() {
        // The fallback is a nine-entry JSON array of model names, returned as raw text.
        return OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraDetectDeviceList", "[\"COL-AL10\",\"JSN-AL00a\",\"JSN-AL00\",\"AQM-AL00\",\"MAR-AL00\",\"HRY-AL00\",\"POT-AL00\",\"AQM-TL00\",\"GLK-AL00\"]");
    }

    public static String virtualCameraDetect15FpsDeviceList() {
        // Reads key virtualCameraDetectDeviceList15Fps; its fallback has three entries.
        return OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraDetectDeviceList15Fps", "[\"20240621\",\"KOZ-AL00\",\"HLK-AL00\"]");
    }

    public static boolean enableVirtualCameraDetectForceClose13Fps() {
        // Reads key enableVirtualCameraDetectForceClose, with fallback "true".
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableVirtualCameraDetectForceClose", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableVirtualCameraDetectForceClose13FpsAllDevice() {
        // Fallback "false", so the all-device variant stays off unless it is configured.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableVirtualCameraDetectForceClose13FpsAllDevice", "false");
        return Boolean.parseBoolean(config);
    }

    public static String virtualCameraDetect13FpsDeviceWhiteList() {
        // Raw JSON array text with a one-element fallback.
        return OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraDetect13FpsDeviceWhiteList", "[\"20240621\"]");
    }

    public static boolean enableVirtualCameraDetectForceClose15Fps() {
        // Default "true", independent of the 13-fps force-close switch.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableVirtualCameraDetectForceClose15Fps", "true");
        return Boolean.parseBoolean(config);
    }

    public static int getLowFpsDefine() {
        // Default 16, parsed with Integer.parseInt, which throws on text that is not an integer.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "lowFpsDefine", "16");
        return Integer.parseInt(config);
    }

    public static boolean enableLowFpsTip() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableLowFpsTip", "true");
        return Boolean.parseBoolean(config);
    }

    public static String lowFpsTipDeviceList() {
        // Long JSON array string of model names, returned unparsed.
        return OrangeConfig.getInstance().getConfig("taolive_performance", "lowFpsTipDeviceList", "[\"V2046A\",\"V2162A\",\"V2203A\",\"V2121A\",\"V2241A\",\"V2244A\",\"V2166BA\",\"V2156A\",\"V2055A\",\"V2048A\",\"V2148A\",\"V2020A\",\"V2054A\",\"V2001A\",\"V2190A\",\"V2278A\",\"V2049A\",\"V2020CA\",\"V2207A\",\"V2059A\",\"V2111A\",\"V2220A\",\"V2080A\",\"V2271A\",\"V2164A\",\"V2123A\",\"V2056A\",\"V2272A\",\"V2285A\",\"V2238A\",\"V2282A\",\"V1916A\",\"V2132A\",\"V2106A\",\"V2066BA\",\"V2232A\",\"V2164KA\",\"V2165A\",\"V2145A\",\"V1813A\",\"V2069BA\",\"V2196A\",\"V2168A\",\"V1922A\",\"V2229A\",\"vivo X20Plus A\",\"vivo Z1i\",\"vivo Y79A\",\"vivo X20\",\"V2217A\",\"vivo X9s L\",\"vivo X20A\",\"V1816T\",\"vivo Xplay6\",\"vivo Y83\",\"vivo X9\",\"V2302A\",\"V2218A\",\"vivo X21UD A\",\"V2102A\",\"V1732A\",\"V2236A\",\"V2188A\",\"V2170A\",\"V2143A\",\"V1818T\",\"V2180A\",\"V2072A\",\"V2183A\",\"V2133A\",\"V2047A\",\"V2239A\",\"V2219A\",\"V2031EA\",\"V2242A\",\"V2230A\",\"V2131A\",\"V2118A\",\"V2073A\",\"V2134A\",\"V2283A\",\"V2130A\",\"V2163A\"]");
    }

    public static int getBatteryMonitorMinInterval() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "batteryMonitorMinInterval", "1");
        // Default 1. Text that is not an integer throws.
        return Integer.parseInt(config);
    }

    public static boolean enableMemoryOpt1() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableMemoryOpt1", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableRuntimeComputility() {
        // Unlike most computility values, this switch is read from the main namespace.
        String config = OrangeConfig.getInstance().getConfig("taolive", "enableRuntimeComputility", "true");
        return Boolean.parseBoolean(config);
    }

    public static int getComputilityCalMod() {
        // Method getComputilityCalMod reads key computilityCalMode; default 20.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "computilityCalMode", "20");
        return Integer.parseInt(config);
    }

    public static float getComputilityCaptureFpsCriticalValue() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "computilityCaptureFpsCriticalValue", "16.5");
        // Float.parseFloat accepts a decimal such as the default 16.5 and throws on text that is
        // not numeric.
        return Float.parseFloat(config);
    }

    public static int getComputilityInputFpsCriticalValue() {
        // This and the next four critical values are read from the main namespace, not the
        // performance one.
        String config = OrangeConfig.getInstance().getConfig("taolive", "computilityInputFpsCriticalValue", "15");
        return Integer.parseInt(config);
    }
    public static int getComputilitySendFpsCriticalValue() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "computilitySendFpsCriticalValue", "15");
        return Integer.parseInt(config);
    }
    public static int getComputilityDropFrameCriticalValue() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "computilityDropFrameCriticalValue", "0");
        // Default 0. Integer.parseInt throws on text that is not an integer.
        return Integer.parseInt(config);
    }
    public static int getComputilityMemCriticalValue() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "computilityMemCriticalValue", "90");
        // Default 90, read from the main namespace.
        return Integer.parseInt(config);
    }

    public static boolean enableComputeVcFpsDynamic() {
        // Each of the VC, input, send and lego-cost groups has an enable flag that defaults to
        // false, a detect threshold that defaults to 10, and an int close strategy.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableComputeVcFpsDynamic", "false");
        return Boolean.parseBoolean(config);
    }

    public static int getComputeVcFpsDetectThreshold() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "computeVcFpsDetectThreshold", "10");
        return Integer.parseInt(config);
    }

    public static int getComputeVcFpsCloseStrategy() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "computeVcFpsCloseStrategy", "9");
        // Default strategy 9 for the VC group; the input group defaults to 27, and the send and
        // lego-cost groups to 31.
        return Integer.parseInt(config);
    }

    public static boolean enableComputeInputFpsDynamic() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableComputeInputFpsDynamic", "false");
        return Boolean.parseBoolean(config);
    }

    public static int getComputeInputFpsDetectThreshold() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "computeInputFpsDetectThreshold", "10");
        return Integer.parseInt(config);
    }

    public static int getComputeInputFpsCloseStrategy() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "computeInputFpsCloseStrategy", "27");
        // Default 27. Config text that is not an integer throws NumberFormatException.
        return Integer.parseInt(config);
    }

    public static boolean enableComputeSendFpsDynamic() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableComputeSendFpsDynamic", "false");
        return Boolean.parseBoolean(config);
    }

    public static int getComputeSendFpsDetectThreshold() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "computeSendFpsDetectThreshold", "10");
        return Integer.parseInt(config);
    }

    public static int getComputeSendFpsCloseStrategy() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "computeSendFpsCloseStrategy", "31");
        // Default 31, the same as the lego-cost strategy.
        return Integer.parseInt(config);
    }
    public static boolean enableComputeLegoCostDynamic() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableComputeLegoCostDynamic", "false");
        return Boolean.parseBoolean(config);
    }

    public static int getComputeLegoCostDetectThreshold() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "computeLegoCostDetectThreshold", "10");
        return Integer.parseInt(config);
    }

    public static int getComputeLegoCostCloseStrategy() {
        // Reads key computeLegoCostStrategy, with no Close in its name; default 31.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "computeLegoCostStrategy", "31");
        return Integer.parseInt(config);
    }

    public static int getComputilityCpuCriticalValue() {
        // Default 50, read from the performance namespace.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "computilityCpuCriticalValue", "50");
        return Integer.parseInt(config);
    }

    public static int getComputeLegoCostCriticalValue() {
        // Reads a key that itself begins with get; default 50.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "getComputeLegoCostCriticalValue", "50");
        return Integer.parseInt(config);
    }

    public static int getComputeSendFpsDropCriticalValue() {
        // Key also begins with get; default 3.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "getComputeSendFpsDropCriticalValue", "3");
        return Integer.parseInt(config);
    }

    public static boolean enableDetectCpuAndMemoryWhenLowVCFPS() {
        // Reads key detectCpuAndMemoryWhenLowVCFPS; fallback "false".
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "detectCpuAndMemoryWhenLowVCFPS", "false");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableRuntimeComputilityCMDNGC() {
        // Fallback "false", so this stays off unless configured.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableRuntimeComputilityCMDNGC", "false");
        return Boolean.parseBoolean(config);
    }

    public static float get1080PScore() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "get1080PScore","70");
        // StringUtil.parserTypeInt yields an int, which widens to float on return, so the score is
        // always a whole number even though the return type is float.
        return StringUtil.parserTypeInt(config);
    }

    public static float getInteractiveScore() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "getInteractiveScore", "70");
        // Same int-to-float path as get1080PScore; default 70.
        return StringUtil.parserTypeInt(config);
    }

    public static int getMiraDeviceScore() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "getMiraDeviceScore", "20");
        // Default 20 in the performance namespace, returned as int.
        return StringUtil.parserTypeInt(config);
    }

    public static boolean enable1080_25fps() {
        // Default "true". Boolean.parseBoolean reads any other text as false.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enable1080_25fps", "true");
        return Boolean.parseBoolean(config);
    }

    public static String get25fpsWhiteDeviceList() {
        // The fallback is a four-entry JSON array of model names.
        return OrangeConfig.getInstance().getConfig("taolive_performance", "camera_25fps_white_device_list", "[\"23116PN5BC\",\"BVL-AN16\",\"PHY110\",\"V2307A\"]");
    }
    public static String get25fpsBlackDeviceList() {
        // Raw JSON array text with a one-element fallback.
        return OrangeConfig.getInstance().getConfig("taolive_performance", "camera_25fps_black_device_list", "[\"20240529\"]");
    }
    public static int get25fps_Score() {
        // Default 101, parsed by StringUtil.parserTypeInt.
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "get25fps_Score", "101");
        return StringUtil.parserTypeInt(config);
    }

    public static boolean enableCameraType_TemplateRecord() {
        String config = OrangeConfig.getInstance().getConfig("taolive_performance", "enableCameraType_TemplateRecord", "true");
        return Boolean.parseBoolean(config);
    }

    public static String getCameraTypeTemplateRecordBlackDeviceList() {
        // Raw list text from the performance namespace with a one-element fallback.
        return OrangeConfig.getInstance().getConfig("taolive_performance", "getCameraTypeTemplateRecordBlackDeviceList", "[\"20240529\"]");
    }

    public static float getGameScore() {
        // The game namespace begins here. The score passes through an int parse, so the float
        // result is whole-numbered; default 0.
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "game_min_device_score", "0");
        return StringUtil.parserTypeInt(config);
    }
    public static float getGame1080pScore() {
        // Default 20, whole-numbered like getGameScore.
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "game_min_1080p_device_score", "20");
        return StringUtil.parserTypeInt(config);
    }
    public static float getGame60FpsScore() {
        // Default 20, converted the same way.
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "game_min_60fps_device_score", "20");
        return StringUtil.parserTypeInt(config);
    }

    public static String getGameBlackDeviceList() {
        // Raw JSON array text with a one-element fallback.
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_black_device_list", "[\"20230925\"]");
    }
    public static String getGame1080pBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_1080p_black_device_list", "[\"20231122\"]");
    }
    public static String getGame1080pBlackHardwareList() {
        // Hardware list, kept separate from the 1080p device list.
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_1080p_black_hardware_list", "[\"20231202\"]");
    }
    public static boolean enableApm() {
        // APM switch in the main namespace, default "true".
        String config = OrangeConfig.getInstance().getConfig("taolive", "enableApm", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableCaptureFreezedForceQuit() {
        // Biz-switch namespace, parsed by StringUtil.parseBoolean; fallback "true".
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableCaptureFreezedForceQuit", "true"));
    }

    public static boolean enableLiveErrorAutoStopLive() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableLiveErrorAutoStopLive", "true"));
    }

    public static String getGame60fpsBlackDeviceList() {
        // Raw list text with a one-element fallback.
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_60fps_black_device_list", "[\"20231122\"]");
    }
    public static String getGame60fpsBlackHardwareList() {
        // The fallback is a ten-entry JSON array of hardware names, unlike the model-name lists.
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_60fps_black_hardware_list",
                "[\"mt6765\",\"mt6768\",\"mt6771\",\"mt6833\",\"mt6853\",\"mt6873\",\"mt6885\",\"mt6889\",\"mt6893\",\"mt6895\"]");
    }
    public static String getGameWhiteDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_white_device_list", "[\"20230925\"]");
    }
    public static int getGameMinOSVersion() {
        // Default 29. Text that is not an integer throws from Integer.parseInt.
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "game_min_os_version", "29");
        return Integer.parseInt(config);
    }

    public static String getGameRenderSpecialDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_render_special_device_list", "[\"23078RKD5C\"]");
    }
    public static String getGameRenderSpecialHardwareList() {
        // Hardware-side list with a one-entry fallback.
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_render_special_hardware_list", "[\"mt6985\"]");
    }
    public static int getGameRenderSpecialDelayTime() {
        // Default 10. Integer.parseInt throws on text that is not an integer.
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "game_render_special_delay_time", "10");
        return Integer.parseInt(config);
    }


    public static boolean enableUseCheckInfoState() {
        // Biz-switch namespace, fallback "true".
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableUseCheckInfoState", "true"));
    }

    public static boolean enableChatRoomCamera() {
        // The chatroom namespace begins here; default "true".
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_chatroom", "enableChatRoomCamera", "true"));
    }

    public static boolean enableChatRoomSearchAnchors() {
        // Fallback "false", so anchor search is off by default.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_chatroom", "enableChatRoomSearchAnchors", "false"));
    }

    public static boolean enableChatRoomDynamicCloseRace() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_chatroom", "enableChatRoomDynamicCloseRace", "true"));
    }
    public static int chatRoomQueryInterval() {
        // Default 2000. Integer.parseInt throws on text that is not an integer.
        String config = OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatRoomQueryInterval", "2000");
        return Integer.parseInt(config);
    }
    public static int getChatRoomPositionGuideTimes() {
        // Default 3, parsed inline without a fallback for bad text.
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatRoomPositionGuideTimes", "3"));
    }


    public static int getChatRoomMinOSVersion() {
        // Default 0, parsed with Integer.parseInt.
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatroom_min_os_version", "0"));
    }
    public static float getChatRoomDeviceScore() {
        // An int parse is widened to float, so the score is whole-numbered; default 0.
        String config = OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatroom_min_device_score", "0");
        return StringUtil.parserTypeInt(config);
    }
    public static String getChatRoomWhiteDeviceList() {
        // The white and black chatroom lists share the same one-element fallback but read separate
        // keys.
        return OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatroom_white_device_list", "[\"20240118\"]");
    }
    public static String getChatRoomBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatroom_black_device_list", "[\"20240118\"]");
    }
    public static boolean getGameInnerVoiceDefaultValue() {
        // Game namespace, fallback "true".
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "game_inner_voice", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableGameCustomDefinition() {
        // Fallback "false", so custom definition is off unless configured.
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "enable_custom_definition", "false");
        return Boolean.parseBoolean(config);
    }
    public static boolean enableSetDefinitionByChannel() {
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "enable_set_definition_by_channel", "true");
        return Boolean.parseBoolean(config);
    }
    public static boolean enableChannelDefinitionDefault60() {
        // Fallback "false", parsed with Boolean.parseBoolean.
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "enable_channel_definition_default60", "false");
        return Boolean.parseBoolean(config);
    }
    public static long getGameChannelId() {
        // Long.parseLong with default 106. Text that is not a whole number throws.
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "game_channel_id", "106");
        return Long.parseLong(config);
    }
    public static boolean enableShowPKBonusTask() {
        // PK bonus task switch in the main namespace, default "true".
        String config = OrangeConfig.getInstance().getConfig("taolive", "enableShowPKBonusTask", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableNormalInnerVoiceRecord() {
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "normal_inner_voice_record", "true");
        return Boolean.parseBoolean(config);
    }
    public static boolean enableNormalInnerVoiceAutoDegreeNoPermission() {
        // Reads key normal_inner_voice_record_auto_degree, with fallback "true".
        String config = OrangeConfig.getInstance().getConfig("taolive_game", "normal_inner_voice_record_auto_degree", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean enableNewAddItem() {
        // Fallback "false": the new add-item flow is off by default. It is separate from
        // enablePreSend.
        String config = OrangeConfig.getInstance().getConfig("taolive", "enableNewAddItem", "false");
        return Boolean.parseBoolean(config);
    }

    public static boolean isGiftEnable() {
        // The gift_new namespace begins here. Gifts are on by default.
        String config = OrangeConfig.getInstance().getConfig("gift_new", "enable_gift", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean isBigGiftEnable() {
        // Big-gift switch with default "true", independent of isGiftEnable.
        String config = OrangeConfig.getInstance().getConfig("gift_new", "enable_big_gift", "true");
        return Boolean.parseBoolean(config);
    }

    public static int getBigGiftDeviceLevel() {
        // Default 1. Integer.parseInt throws on text that is not an integer.
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "enable_big_gift_device_level", "1"));
    }

    public static int getBigGiftMemoryLimit() {
        // Default 200, parsed inline.
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "big_gift_memory_limit", "200"));
    }

    public static int getSmallGiftShowTime() {
        // Default 3000, parsed inline with no fallback for bad text.
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "small_gift_show_time", "3000"));
    }

    public static int getGiftMaxValidData() {
        // Default 60, parsed with Integer.parseInt.
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "gift_max_valid_data", "60"));
    }

    public static int getGiftPoolMaxSize() {
        // Default 500.
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "gift_pool_max_size", "500"));
    }

    public static int getBigGiftDownloadTimeout() {
        // Default 8000, parsed the same way as the other gift ints.
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "big_gift_download_timeout", "8000"));
    }

    public static String getGiftLowDeviceList() {
        // Raw JSON array text with a one-element fallback.
        return OrangeConfig.getInstance().getConfig("gift_new", "gift_low_device_list", "[\"22041211AC\"]");
    }

    public static boolean isAICardShowEnable() {
        // Main-namespace switch, default "true".
        String config = OrangeConfig.getInstance().getConfig("taolive", "enable_aicard_show", "true");
        return Boolean.parseBoolean(config);
    }

    public static boolean isNewFaceShapeEnable() {
        // Default "true". It is independent of getEnableFaceShapeLevel, which reads a different
        // key.
        String config = OrangeConfig.getInstance().getConfig("taolive", "enable_new_face_shape", "true");
        return Boolean.parseBoolean(config);
    }
}
