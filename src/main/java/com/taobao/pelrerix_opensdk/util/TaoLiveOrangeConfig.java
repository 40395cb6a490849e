/*
 * Reads remote feature switches, thresholds, device lists and page addresses from the OrangeConfig
 * service and turns them into typed values for the live-streaming client. Almost every method is a
 * stateless static read: it asks OrangeConfig for one key in one namespace ("taolive",
 * "taolive_biz_switch", "taolive_camera", "taolive_device_stat", "taolive_performance",
 * "taolive_hardware", "taolive_game", "taolive_chatroom", "TLGift" or "gift_new") with a
 * hard-coded fallback, then converts the string through ConfigValueParser, the JDK parse methods
 * or fastjson. A few methods also consult the runtime environment (EnvUtils, EnvUtil,
 * ExtendsCompat, Login, LiveDataManager) to choose a fallback or to assemble a URL. Three static
 * JSONObject fields cache parsed JSON on first use and keep it for the life of the process, so
 * later config pushes do not reach them. Most device and user lists come back as raw JSON-array
 * strings for callers to parse.
 */
package com.taobao.pelrerix_opensdk.util;

import android.taobao.windvane.util.EnvUtil;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.utils.AppEnvironment;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.ArrayList;
import java.util.Arrays;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Has no instance state: every member is static, and apart from the three cached JSONObject fields
 * each getter goes to OrangeConfig on every call, so a value pushed at runtime is seen by the next
 * call. Callers can read these getters repeatedly instead of holding copies, but the cached JSON
 * maps keep whatever they parsed first.
 */
public class TaoLiveOrangeConfig {

    public static final String GETSTURE_DELAY_TIME = "gesture_delay_time";

    /**
     * Fixed address held as a constant and never looked up in config, unlike
     * getWangXiangHelpCenterUrl, which reads the help-centre address from the
     * "wangXiangHelpCenter" key and can be changed remotely.
     */
    public static final String PREFIX_WANG_XIANG_HELP_CENTER = "https://everyhelp.taobao.com/screen/home.htm";

    /**
     * Cache for getUpdatePushStatusDescJson. It stays null until that method first runs; if
     * fastjson yields null it stays null, and the next call reads and parses the config again.
     * Once set, nothing in this class clears it.
     */
    private static JSONObject pushStatusDescMap;
    /**
     * Cache for getUpdatePushStatusDialogJson, filled and kept the same way as pushStatusDescMap:
     * null means not yet parsed, and the first non-null parse result is kept for the rest of the
     * process.
     */
    private static JSONObject pushStatusDialogMap;

    public TaoLiveOrangeConfig() {
    }

    /**
     * Generic integer lookup in the "taolive" namespace. It asks for a null fallback rather than
     * def so that a missing key and a malformed value both land on def: "15" gives 15, a missing
     * key gives def, and "15.5", "" or a value beyond the int range throws NumberFormatException
     * inside the try and also gives def.
     */
    public static int getIntConfig(String key, int def) {
        String value = OrangeConfig.getInstance().getConfig("taolive", key, (String)null);
        if (value == null) {
            return def;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (Exception var4) {
                return def;
            }
        }
    }

    /**
     * Generic boolean lookup in "taolive". Boolean.parseBoolean returns true only for "true" in
     * any letter case and false for every other string, without throwing, so def is used only when
     * the key is missing; a stored "yes" or "1" yields false, not def.
     */
    public static boolean getBooleanConfig(String key, boolean def) {
        String value = OrangeConfig.getInstance().getConfig("taolive", key, (String)null);
        if (value == null) {
            return def;
        } else {
            try {
                return Boolean.parseBoolean(value);
            } catch (Exception var4) {
                return def;
            }
        }
    }

    /**
     * Passes def straight to OrangeConfig as the fallback, so a missing key returns def itself,
     * which is null if the caller passes null; no parsing or trimming is applied.
     */
    public static String getStringConfig(String key, String def) {
        return OrangeConfig.getInstance().getConfig("taolive", key, def);
    }

    /**
     * Most switches from here on share one shape: read one key with a literal "true" or "false"
     * fallback and hand the string to ConfigValueParser.parseBoolean. A missing key therefore
     * yields the parser's reading of that literal, and how other strings are treated is decided
     * inside ConfigValueParser, not here.
     */
    public static boolean isDataAssistantVideoEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "dataAssistantVideoEnabled", "true"));
    }

    public static boolean isVersionUpdateEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable_version_update", "true"));
    }

    /**
     * The key stores the disabled state, so the parsed value is negated: a stored "true" turns
     * reminding off, and with the key missing the fallback "false" is parsed and then negated,
     * leaving the feature on.
     */
    public static boolean isSoundRemindingEnabled() {
        return !ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "soundRemindingDisabled", "false"));
    }

    public static boolean isAssistantEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "assistantEnable", "true"));
    }

    public static boolean isLiveCapEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "liveCapEnable", "true"));
    }

    public static boolean isGestureDetectEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "GestureDetEnable", "true"));
    }

    public static boolean isVpmEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "VPMEnable", "true"));
    }

    public static boolean isMixRenderEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "MixRender", "true"));
    }

    public static boolean isDecorateEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "decorate", "true"));
    }

    public static boolean isOldAccountEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableOldAccount", "true"));
    }

    /**
     * Unlike the enable switches, this key stores the hidden state directly and is not negated, so
     * true from here means the tab is hidden; its fallback is "false".
     */
    public static boolean isGoodTabHidden() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "hideGoodTab", "false"));
    }

    /**
     * Also a hidden-state key without negation, but with the opposite fallback to isGoodTabHidden:
     * a missing key gives the parser's reading of "true", that is, hidden.
     */
    public static boolean isVideoNoticeHidden() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "hideVideoNotice", "true"));
    }

    public static boolean isMaskEffectAtmosphereEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "maskEffectAtmosphereEnabled", "true"));
    }

    public static boolean isStickerAtmosphereEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "stickerAtmosphereEnabled", "true"));
    }

    public static boolean isCoverAtmosphereEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "coverAtmosphereEnabled", "true"));
    }

    /**
     * This switch, like isHotStreamBcEnabled and isRtmpEnabled further down, falls back to
     * "false", so with no config it gives the parser's reading of "false" while most neighbouring
     * switches fall back to "true".
     */
    public static boolean isGreenScreenEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "greenScreen", "false"));
    }

    public static boolean isTouchPasterEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "touchPaster", "true"));
    }

    public static boolean isAssistantLiveRoomEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "assistantLiveRoomEnable", "true"));
    }

    public static boolean isHotStreamBcEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "hotStreamBCEnable", "false"));
    }

    public static boolean isHomePopViewEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableHomePopView", "true"));
    }

    public static boolean isAnchorCircleEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableAnchorCircle", "true"));
    }

    public static boolean isCollegeEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableCollege", "true"));
    }

    /**
     * Reads from the "taolive_biz_switch" namespace rather than "taolive"; the college,
     * new-online-user and assistant-V2 getters that follow use that namespace too, so a key pushed
     * to the wrong namespace is not found and the fallback is returned.
     */
    public static boolean isCollegeV2Enabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableCollegeV2", "true"));
    }

    /**
     * Online and pre-environment addresses are separate keys, each with its own fallback. These
     * getters do no environment check themselves, unlike getOnlineDataUrl, so choosing between the
     * online and pre variant happens outside this class.
     */
    public static String getCollegeV2OnlineUrl() {
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "collegeV2OnlineUrl", "https://taolive.taobao.com/app/mtb/anchor-college-mobile/grow-up?disableNav=YES");
    }

    public static String getCollegeV2PreUrl() {
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "collegeV2PreUrl", "https://pre-taolive.taobao.com/app/mtb/anchor-college-mobile/grow-up?disableNav=YES");
    }

    public static String getNewOnlineUserOnlineUrl() {
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "newOnlineUserOnlineUrl", "https://taolive.taobao.com/app/liveanchor/smart-control/halfScreen");
    }

    public static String getNewOnlineUserPreUrl() {
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "newOnlineUserPreUrl", "https://pre-taolive.taobao.com/app/liveanchor/smart-control/halfScreen");
    }

    public static String getNewAssistantV2OnlineUrl() {
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "newAssistantV2OnlineUrl", "https://taolive.taobao.com/app/liveanchor/smart-control/fullScreen");
    }

    public static String getNewAssistantV2PreUrl() {
        return OrangeConfig.getInstance().getConfig("taolive_biz_switch", "newAssistantV2PreUrl", "https://pre-taolive.taobao.com/app/liveanchor/smart-control/fullScreen");
    }

    public static boolean isAssistantV2Enabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableAssistantV2", "true"));
    }

    public static boolean isNewOnlineUserEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableNewOnlineUser", "true"));
    }

    public static boolean isRtmpEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "useRtmp", "false"));
    }

    public static String getNewGuideNotice() {
        return OrangeConfig.getInstance().getConfig("taolive", "newGuideNotice", "");
    }

    public static boolean isNewGoodsEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "Enable_New_Goods", "true"));
    }

    /**
     * The environment check only chooses the fallback. Both branches read the same "onlineDataUrl"
     * key, so once that key is configured the pre and online environments get the same string; the
     * pre-environment default is used only when EnvUtils reports the PREPARE mode and the key is
     * missing. The defaults end with an empty liveId parameter, ready for an id to be appended.
     */
    public static String getOnlineDataUrl() {
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            return OrangeConfig.getInstance().getConfig("taolive", "onlineDataUrl", "https://pre-databot.taobao.com/tb/pelrerix-m?type=indexrt&status=online&liveId=");
        } else {
            return OrangeConfig.getInstance().getConfig("taolive", "onlineDataUrl", "https://databot.taobao.com/tb/pelrerix-m?type=indexrt&status=online&liveId=");
        }
    }

    public static String getPkUserScoreUrl() {
        return OrangeConfig.getInstance().getConfig("taolive", "pk_user_score_url", "https://web.m.taobao.com/app/mtb/reward-pk-rank/Home?from=anchor");
    }

    public static boolean isMaterialCenterEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableMaterialCenter", "true"));
    }

    public static boolean is1080pEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable1080p", "true"));
    }

    public static boolean isCloseMiraWhenArtcEndEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableCloseMiraWhenArtcEnd", "true"));
    }

    /**
     * The camera getters in the "taolive_camera" namespace return JSON array strings unparsed. A
     * configured value replaces the whole default array, so a config that lists one model drops
     * every model in the fallback; nothing here merges the two.
     */
    public static String getDoubleCameraDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_camera", "enableDoubleCameraDeviceList", "[\"23116PN5BC\",\"V2304A\",\"BVL-AN00\",\"PEGM00\",\"23078RKD5C\"]");
    }

    public static String getCameraSwitchDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_camera", "enableCameraSwitchDeviceList", "[\"ALN-AL80\",\"23116PN5BC\",\"BVL-AN00\",\"V2309A\",\"23078RKD5C\"]");
    }

    public static String getCameraZoomBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_camera", "cameraZoomBlackDeviceList", "[\"20240731\"]");
    }

    public static String getCameraDoubleBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_camera", "cameraDoubleBlackDeviceList", "[\"ALN-AL80\",\"V2309A\",\"CHL-AN00\",\"ELS-AN00\"]");
    }

    public static String getCameraSwitchBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_camera", "cameraSwitchBlackDeviceList", "[\"V2304A\",\"CHL-AN00\",\"22011211C\",\"PEGM00\"]");
    }

    public static String getCameraZoomDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_camera", "enableCameraZoomDeviceList", "[\"ALN-AL80\",\"23116PN5BC\",\"V2304A\",\"BVL-AN00\",\"PEGM00\",\"V2309A\",\"23078RKD5C\"]");
    }

    /**
     * The score is parsed with ConfigValueParser.parseInt and the int is widened to float on
     * return, so "70" comes back as 70.0f. A fractional string such as "70.5" still goes through
     * the int parser, so its outcome depends on that helper rather than on the float return type.
     */
    public static float getCameraZoomScore() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_camera", "enableCameraZoomScore", "0"));
    }

    public static float getCameraSwitchScore() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_camera", "enableCameraSwitchScore", "101"));
    }

    public static float getDoubleCameraScore() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_camera", "enableDoubleCameraScore", "70"));
    }

    public static String getDoubleCameraBrandList() {
        return OrangeConfig.getInstance().getConfig("taolive_camera", "enableDoubleCameraBrandList", "[\"20240711\"]");
    }

    public static String getCameraSwitchBrandList() {
        return OrangeConfig.getInstance().getConfig("taolive_camera", "enableCameraSwitchBrandList", "[\"20240711\"]");
    }

    public static String getCameraZoomBrandList() {
        return OrangeConfig.getInstance().getConfig("taolive_camera", "enableCameraZoomBrandList", "[\"20240711\"]");
    }

    /**
     * Kept as an int from ConfigValueParser.parseInt with fallback "30", unlike the score getters
     * above that widen their int result to float.
     */
    public static int getMultiCamera2ApiLevel() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_camera", "enableMultiCamera2ApiLevel", "30"));
    }

    /**
     * Device-health settings in the "taolive_device_stat" namespace start here. Numeric thresholds
     * go through ConfigValueParser, so how a malformed value is handled is up to that helper,
     * whereas the getters further down that call Integer.parseInt throw NumberFormatException on
     * such input.
     */
    public static boolean isNewDeviceDetectEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_device_stat", "enableNewDeviceDetect", "true"));
    }

    /**
     * Integer temperature threshold widened to float: the fallback "42" yields 42.0f.
     * getBatteryTemperatureIncreaseLevel1 further down follows the same pattern with its own key.
     */
    public static float getBatteryTemperatureLevel1() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "deviceBatteryTemperatureLevel1", "42"));
    }

    /**
     * Parsed as an int, so a configured interval must fit in the int range; the fallback "1800000"
     * is well within it.
     */
    public static int getDeviceWarningNotifyInterval() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "deviceWarningNotifyInterval", "1800000"));
    }

    public static int getAudioEchoThreshold() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "deviceDetectAudioEchrcThreshold", "50"));
    }

    public static int getAudioMuteThreshold() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "deviceDetectAudioMuteThreshold", "0"));
    }

    /**
     * Several audio thresholds here have negative fallbacks ("-3" for this one, "-18" and "-35"
     * for others), so a configured replacement is expected to carry its sign; the string is passed
     * to ConfigValueParser.parseInt with no other adjustment.
     */
    public static int getAudioLargeSoundThreshold() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "deviceDetectAudioLargeSoundThreshold", "-3"));
    }

    public static int getAudioSmallSoundThreshold() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "deviceDetectAudioSmallSoundThreshold", "-18"));
    }

    public static int getAudioSmallSpeechLevelThreshold() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "deviceDetectAudioSmallSpeechLevelThreshold", "1"));
    }

    public static int getAudioBomcntThreshold() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "deviceDetectAudioBomcntThreshold", "150"));
    }

    public static int getAudioNoiseThreshold() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "deviceDetectAudioNoiseThreshold", "-35"));
    }

    /**
     * The link, name and version of the device-detect page are three independent keys read in
     * separate calls; nothing here checks that they belong together, so a config update has to
     * change all three to stay consistent. The version is returned as a string, not a number.
     */
    public static String getDeviceDetectDxPageLink() {
        return OrangeConfig.getInstance().getConfig("taolive_device_stat", "getDeviceDetectDetailDXPageLink", "https://dinamicx.alibabausercontent.com/l_pub/liveanchor_page_live_diagnose/1734354088654/liveanchor_page_live_diagnose.zip");
    }

    public static String getDeviceDetectDxPageName() {
        return OrangeConfig.getInstance().getConfig("taolive_device_stat", "getDeviceDetectDetailDXPageName", "liveanchor_page_live_diagnose");
    }

    public static String getDeviceDetectDxPageVersion() {
        return OrangeConfig.getInstance().getConfig("taolive_device_stat", "getDeviceDetectDetailDXPageVersion", "5");
    }

    /**
     * The pre-live diagnose getters read the very same three keys as the device-detect getters
     * above and differ only in their fallbacks. When those keys are unset each family gets its own
     * default page; once any of them is configured, both families return the configured value for
     * that key.
     */
    public static String getPreliveDiagnoseDxPageLink() {
        return OrangeConfig.getInstance().getConfig("taolive_device_stat", "getDeviceDetectDetailDXPageLink", "https://dinamicx.alibabausercontent.com/l_pub/liveanchor_page_prelive_diagnose/1741673895490/liveanchor_page_prelive_diagnose.zip");
    }

    public static String getPreliveDiagnoseDxPageName() {
        return OrangeConfig.getInstance().getConfig("taolive_device_stat", "getDeviceDetectDetailDXPageName", "liveanchor_page_prelive_diagnose");
    }

    public static String getPreliveDiagnoseDxPageVersion() {
        return OrangeConfig.getInstance().getConfig("taolive_device_stat", "getDeviceDetectDetailDXPageVersion", "34");
    }

    /**
     * Same int-to-float widening as getBatteryTemperatureLevel1: the fallback "22" becomes 22.0f.
     */
    public static float getBatteryTemperatureIncreaseLevel1() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "deviceBatteryTemperatureIncreaseLevel1", "22"));
    }

    public static boolean isH5SafeWarningEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "h5SafeWarning", "true"));
    }

    public static boolean isEasyPublishEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable_easy_publish", "false"));
    }

    public static boolean isOnlineDataEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableOnlineData", "true"));
    }

    public static boolean isNewSeiEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableNewSei", "true"));
    }

    public static boolean isLiveRtmpPushEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableLiveRtmpPush", "true"));
    }

    public static boolean isHotStreamEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableHotStream", "true"));
    }

    public static boolean isThirdPushEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableThirdPush", "false"));
    }

    public static boolean isChatNumLimitEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableChatNumLimit", "true"));
    }

    public static boolean isElligentBobaoEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableElligentBobao", "true"));
    }

    public static boolean isMonitorEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableMonitor", "true"));
    }

    public static boolean isPintuanEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enablePintuan", "true"));
    }

    public static String getCreatingFansGroupUrl() {
        return OrangeConfig.getInstance().getConfig("taolive", "CreatingFansGroupURL", "");
    }

    public static boolean isCcChatingEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "CCChatingEnabled", "false"));
    }

    public static boolean isMakeUpEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableMakeUp", "true"));
    }

    public static boolean isPreRenderEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enablePreRender", "true"));
    }

    /**
     * Reads the identical key with the identical fallback as isPreRenderEnabled, so the two
     * methods return the same result for any given config state.
     */
    public static boolean isPreRenderEnabled2() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enablePreRender", "true"));
    }

    public static boolean isNewLiveDecorationEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableNewLiveDecoration", "true"));
    }

    /**
     * EnvUtil.isAppDebug only picks the fallback: "2" in debug builds, "1" otherwise. A configured
     * "enableFaceShape" value is returned as-is in both cases, and the result stays a string for
     * the caller to interpret.
     */
    public static String getFaceShapeSwitch() {
        if (EnvUtil.isAppDebug()) {
            return OrangeConfig.getInstance().getConfig("taolive", "enableFaceShape", "2");
        } else {
            return OrangeConfig.getInstance().getConfig("taolive", "enableFaceShape", "1");
        }
    }

    /**
     * First read from the "taolive_performance" namespace; it returns the raw string with fallback
     * "0" and does no numeric conversion.
     */
    public static String getSuperHighSmoothSwitch() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "enableSuperHighSmooth", "0");
    }

    /**
     * The online fallback is read first on every call. In the PREPARE environment a second read of
     * the same key is made with the pre-environment fallback and returned instead. With the key
     * configured both reads return the same string, so the environment only matters when
     * "easy_publish_url" is missing.
     */
    public static String getEasyPublishUrl() {
        String onlineUrl = OrangeConfig.getInstance().getConfig("taolive", "easy_publish_url", "https://market.m.taobao.com/app/sell/pelrerix-posting/pages/index?wh_weex=true");
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            return OrangeConfig.getInstance().getConfig("taolive", "easy_publish_url", "https://market.wapa.taobao.com/app/sell/pelrerix-posting/pages/index?wh_weex=true");
        } else {
            return onlineUrl;
        }
    }

    /**
     * The Apass and Vip icon keys share one fallback image, so until one of the keys is configured
     * both getters return the same address.
     */
    public static String getApassCommentIconUrl() {
        return OrangeConfig.getInstance().getConfig("taolive", "ApassCommentIcon", "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }

    public static String getVipCommentIconUrl() {
        return OrangeConfig.getInstance().getConfig("taolive", "VipCommentIcon", "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }

    /**
     * Reads the same key with the same fallback as getApassCommentIconUrl, so the two always agree
     * for a given config state; getVipCommentIconUrlV2 mirrors getVipCommentIconUrl the same way.
     */
    public static String getApassCommentIconUrlV2() {
        return OrangeConfig.getInstance().getConfig("taolive", "ApassCommentIcon", "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }

    public static String getVipCommentIconUrlV2() {
        return OrangeConfig.getInstance().getConfig("taolive", "VipCommentIcon", "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }

    public static String getUniPublishUrl() {
        return OrangeConfig.getInstance().getConfig("taolive", "UniPublishUrl", "https://h5.m.taobao.com/umi/record.html?scene=taolivepublish&edit_cover_off=1&biz_scene=qn_video&goods_template=17&media_type=video&return_page=publish&from=tbAnchor_publish&biz_line=video_plus&m_template_id=54001&max_duration=60&tnode=1&theme_style=theme_taolive");
    }

    /**
     * The environment decides only which fallback is used; both branches read "GameRankingUrl",
     * which getGameRankingListUrl also reads, so once that key is configured the detail and list
     * pages start from the same base and the pageType in the defaults no longer applies. The ids
     * are then appended without encoding: gameId "7" and anchorId "42" add
     * "&gameId=7&anchorId=42", and a null id becomes the text "null". The base must already
     * contain a "?" for the appended parameters to form a valid query.
     */
    public static String getGameRankingDetailUrl(String gameId, String anchorId) {
        String url = null;
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            url = OrangeConfig.getInstance().getConfig("taolive", "GameRankingUrl", "https://market.wapa.taobao.com/app/mtb/live-bc-game-anchor/pages/index/index.html?pageType=details");
        } else {
            url = OrangeConfig.getInstance().getConfig("taolive", "GameRankingUrl", "https://market.m.taobao.com/app/mtb/live-bc-game-anchor/pages/index/index.html?pageType=details");
        }
        url += "&gameId=" + gameId + "&anchorId=" + anchorId;
        return url;
    }

    /**
     * Same shape as getGameRankingDetailUrl but appends only the anchor id: anchorId "42" adds
     * "&anchorId=42" to the base. It reads the shared "GameRankingUrl" key, so its configured base
     * is the same one the detail page uses.
     */
    public static String getGameRankingListUrl(String anchorId) {
        String url = null;
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            url = OrangeConfig.getInstance().getConfig("taolive", "GameRankingUrl", "https://market.wapa.taobao.com/app/mtb/live-bc-game-anchor/pages/index/index.html?pageType=list");
        } else {
            url = OrangeConfig.getInstance().getConfig("taolive", "GameRankingUrl", "https://market.m.taobao.com/app/mtb/live-bc-game-anchor/pages/index/index.html?pageType=list");
        }
        url += "&anchorId=" + anchorId;
        return url;
    }

    /**
     * The id is concatenated directly after the configured or default address, whose defaults end
     * with "liveId=", so a configured replacement must also end ready to receive the id. A final
     * suffix is then chosen by ExtendsCompat.isQianNiu(): the nav-hiding params when true, the
     * status-bar params otherwise. For liveId "123" with isQianNiu() false the result is base +
     * "123" + "&status_bar_transparent=true&disableStatusBar=YES". Unlike getTobeCastUrl, the
     * suffix is added even when the key is configured.
     */
    public static String getLiveEndingUrl(String liveId) {
        String url = null;
        String queryParam = "&qn_nav_show=false&qn_nav_back_show=false";
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            url = OrangeConfig.getInstance().getConfig("taolive", "LiveEndingUrl", "https://pre-taolive.taobao.com/app/pelrerix-anchor-multiend/live-end/home?wx_navbar_hidden=true&disableNav=YES&liveId=") + liveId + (ExtendsCompat.isQianNiu()?queryParam:"&status_bar_transparent=true&disableStatusBar=YES");
        } else {
            url = OrangeConfig.getInstance().getConfig("taolive", "LiveEndingUrl", "https://taolive.taobao.com/app/pelrerix-anchor-multiend/live-end/home?wx_navbar_hidden=true&disableNav=YES&liveId=") + liveId  + (ExtendsCompat.isQianNiu()?queryParam:"&status_bar_transparent=true&disableStatusBar=YES");
        }
        return url;
    }

    /**
     * The suffix is built into the fallback argument, so it is applied only when "TobeCastUrl" is
     * missing; a configured value is returned untouched, with no channel or nav parameters. Both
     * ExtendsCompat checks still run on every call, because the fallback string is built before
     * OrangeConfig is asked.
     */
    public static String getTobeCastUrl() {
        String url = null;
        String queryParam = "&qn_nav_show=false&qn_nav_back_show=false";
        String channelInfo = "&channel=anchor_app";
        // Anchors get the channel suffix; others get the QianNiu nav params only inside QianNiu
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            url = OrangeConfig.getInstance().getConfig("taolive", "TobeCastUrl", "https://market.wapa.taobao.com/app/mtb/app-live-anchor-growth/pages/SettleIn/index.html?wx_navbar_hidden=true&disableNav=YES" + (ExtendsCompat.isNotAnchor()?(ExtendsCompat.isQianNiu()?queryParam:""):channelInfo));
        } else {
            url = OrangeConfig.getInstance().getConfig("taolive", "TobeCastUrl", "https://market.m.taobao.com/app/mtb/app-live-anchor-growth/pages/SettleIn/index.html?wx_navbar_hidden=true&disableNav=YES" + (ExtendsCompat.isNotAnchor()?(ExtendsCompat.isQianNiu()?queryParam:""):channelInfo));
        }
        return url;
    }

    public static boolean isNewRaceEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableNewRace", "true"));
    }

    public static boolean isAbEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableAB", "true"));
    }

    /**
     * Reads from the separate "TLGift" namespace; the fallback is a custom-scheme link whose query
     * carries the layer settings, returned as one unparsed string.
     */
    public static String getTlGiftWebViewLayerUrl() {
        return OrangeConfig.getInstance().getConfig("TLGift", "TLGiftWebViewLayerUrl", "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=true&enterAnimation=1&exitAnimation=1&renderType=h5&modal=YES&loadingAnimate=YES&hideWhenClickModal=no");
    }

    public static String getTlGiftRankUrl() {
        return OrangeConfig.getInstance().getConfig("TLGift", "TLGiftRankUrl", "https://market.m.taobao.com/app/tb-zhibo-app/anchro-reward/pages/index#/");
    }

    /**
     * Compared with TextUtils.equals, which is case-sensitive and null-safe, so only the exact
     * string "true" turns the switch on; "TRUE" or "1" give false. This differs from the
     * ConfigValueParser and Boolean.parseBoolean switches elsewhere in the class.
     */
    public static boolean isTlGiftSwitchOn() {
        return TextUtils.equals("true", OrangeConfig.getInstance().getConfig("TLGift", "TLGiftSwitch", "true"));
    }

    /**
     * Uses ConfigValueParser.toBoolean, not parseBoolean as the neighbouring switches do; which
     * strings count as true is decided by that helper.
     */
    public static boolean isAnchorLiveDynamicEnabled() {
        return ConfigValueParser.toBoolean(OrangeConfig.getInstance().getConfig("taolive", "anchorLiveDynamic", "true"));
    }

    /**
     * From here many switches call Boolean.parseBoolean directly: it never throws, accepts "true"
     * in any letter case and returns false for anything else, including "1" or "on". The key
     * string is matched exactly as written, so renaming it on either side makes the lookup miss
     * and return the fallback.
     */
    public static boolean isAssistantNewPmEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enbaleAssistantNewPM", "true"));
    }

    public static boolean isAssistantUserEventUtEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enbaleAssistantUserEventUT", "true"));
    }

    public static boolean isNewGoodsListEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enbaleNewGoodsList", "true"));
    }

    public static boolean isHomepageV6Enabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive"
                , "enableHomepageV6", "true"));
    }

    /**
     * Long.parseLong is not wrapped in a try, so a configured value that is not a whole number
     * throws NumberFormatException out to the caller, unlike getIntConfig, which absorbs the error
     * and returns its default.
     */
    public static long getCalNewPkTime() {
        return Long.parseLong(OrangeConfig.getInstance().getConfig("taolive"
                , "calNewPkTime", "360000000"));
    }

    public static boolean isPreAddItemEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive"
                , "enbalePreAddItem", "true"));
    }

    public static boolean isLiveVideoTabEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive"
                , "enableLiveVideoTab", "true"));
    }

    public static boolean isTimemovingRecordEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive"
                , "enableTimemovingRecord", "true"));
    }

    /**
     * Integer.parseInt here and in the many int getters below throws NumberFormatException on a
     * non-numeric or out-of-range configured value; only a missing key is covered by the fallback,
     * here "3".
     */
    public static int getGestureTimes() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive"
                , "enableGestureTimes", "3"));
    }

    public static int getAppHeartbeatInterval() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive"
                , "appHeartbeatInterval", "60"));
    }

    public static boolean isFormEditEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableFormEdit", "true"));
    }

    /**
     * Both conditions must hold: LiveDataManager must report hasShowTimeMovingPureV2() and the key
     * must parse as true. The config string is read before the check, but because &&
     * short-circuits, parseBoolean runs only when the LiveDataManager check passes. With the key
     * missing, the result depends on LiveDataManager alone, since the fallback is "true".
     */
    public static boolean isPurityPush2Enabled() {
        String config = OrangeConfig.getInstance().getConfig("taolive", "enablePurityPush2_1", "true");
        return LiveDataManager.getInstance().hasShowTimeMovingPureV2() && Boolean.parseBoolean(config);
    }

    /**
     * A missing key gives an empty string rather than a JSON array; the value is returned without
     * parsing, and the account-id blacklist below behaves the same way.
     */
    public static String getPurityPush2BlackList() {
        return OrangeConfig.getInstance().getConfig("taolive", "enablePurityPush2BlackList", "");
    }

    public static String getPurityPush2AccountIdBlackList() {
        return OrangeConfig.getInstance().getConfig("taolive", "enablePurityPush2AccountIdBlackList", "");
    }

    public static String getR11CrashList() {
        return OrangeConfig.getInstance().getConfig("taolive", "r11CrashList", " [\"OPPO R11\",\"OPPO R11s\",\"OPPO R11t\",\"OPPO R11 Pluskt\",\"OPPO R11s Plus\",\"OPPO R11s Plust\"]");
    }

    /**
     * Device-model lists in the "taolive_hardware" namespace are long JSON arrays of model strings
     * returned raw; no matching against the current device happens in this class.
     */
    public static String getRenderLowDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_hardware", "renderLowDeviceList", "[\"vivo Y67L\",\"PBAT00\",\"LLD-AL20\",\"OPPO R9sk\",\"LND-AL30\",\"RNE-AL00\",\"TRT-TL10A\",\"HUAWEI GRA-UL00\",\"LDN-AL00\",\"OPPO A59s\",\"V2106A\",\"LLD-AL30\",\"Redmi 6\",\"PCPM00\",\"TRT-AL00A\",\"vivo Y85A\",\"ANE-AL00\",\"DIG-AL00\",\"BND-AL10\",\"vivo X6D\",\"Le X620\",\"V1732T\",\"MI 8 Lite\",\"V1901A\",\"MI 5\",\"V1965A\",\"OPPO R9m\",\"OPPO R9tm\",\"V1818A\",\"Redmi 8A\",\"HUAWEI CAZ-AL10\",\"MIX 2S\",\"PBAM00\",\"M1 E\",\"PBFT00\",\"NEM-UL10\",\"LDN-AL20\",\"PRA-AL00\",\"TRT-AL00\",\"GEM-703L\",\"V1922A\",\"V2180GA\",\"SM-N9200\",\"ONEPLUS A5010\",\"vivo Y85\",\"FLA-AL10\",\"FIG-AL10\",\"PFGM00\",\"OPPO R9s\",\"PRA-AL00X\",\"HUAWEI MLA-AL10\",\"CTR-AL00\",\"vivo X9\",\"MI 5X\",\"DUB-AL00\",\"OPPO R9 Plusm A\",\"vivo Y79A\",\"OPPO R9s Plus\",\"VCE-TL00\",\"JLN-AL00\",\"V1732A\",\"MI 6\",\"ARS-AL00\",\"Redmi Note 7\",\"V1818CA\",\"OPPO A73t\",\"vivo Xplay5A\",\"V1816T\",\"TDT-MA01\",\"PADM00\",\"V2036A\",\"V1821A\",\"EML-AL00\",\"Redmi 4A\",\"V1730EA\",\"RNE-L22\",\"SM-N971N\",\"M40 Plus(N5A1)\",\"FIG-AL00\",\"BLN-AL10\",\"Redmi Note 5\",\"TEL-TN00\",\"ONEPLUS A6000\",\"PBBM30\",\"PCAT10\",\"MP1602\",\"Redmi 5 Plus\",\"Redmi Note 8\",\"M6 Note\",\"vivo X9Plus\",\"vivo V3M A\",\"PDBM00\",\"M2006C3LC\",\"WAS-AL00\"]");
    }

    public static String getLiveLowDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_hardware", "liveLowDeviceList", " [\"DRA-AL00\",\"vivo X21A\",\"Letv X501\",\"OPPO R9s Plus\",\"JMM-AL00\",\"OPPO A59s\",\"M653\",\"Hisense E76\",\"HRY-AL00a\",\"PCNM00\",\"vivo Y55A\",\"V1816T\",\"OPPO R9st\",\"PBAM00\",\"MI 5X\",\"PCKM00\",\"vivo X9\",\"FIG-TL10\",\"MI PLAY\",\"VRD-W09\",\"FRD-AL00\",\"HUAWEI NXT-AL10\",\"HUAWEI CAZ-AL10\",\"Redmi 6 Pro\",\"vivo Y66L\",\"ATU-TL10\",\"vivo Y85A\",\"DUB-AL00\",\"SHT-AL09\",\"X50(U50)Pro\",\"V2061A\",\"MI MAX 2\",\"PHJ110\",\"LLD-AL20\",\"OPPO R9t\",\"PBFT00\",\"V2068A\",\"FRD-AL10\",\"V2080A\",\"V2001A\",\"V2048A\",\"V2131A\",\"V2031A\",\"H4493\",\"BTV-DL09\",\"V2123A\",\"V2005A\",\"V2057A\",\"MI 9 SE\",\"V1921A\",\"NX569H\",\"V2164A\",\"vivo Y67\",\"V2156A\",\"V1816A\",\"PBBM30\",\"OPPO R9tm\",\"Redmi Note 7 Pro\",\"RVL-AL09\",\"NX616J\",\"V2164KA\",\"NX651J\",\"V2130A\",\"PRA-AL00\",\"V1836A\",\"MI CC 9 Meitu Edition\",\"PELM00\",\"Redmi Note 4X\",\"BLN-AL40\",\"ANE-AL00\",\"HUAWEI MLA-AL00\",\"FLA-AL10\",\"TRT-AL00\",\"vivo Y35A\",\"Redmi 5 Plus\",\"BND-AL10\",\"HUAWEI M2-A01L\",\"SM-A127F\",\"RNE-AL00\",\"SM-N9200\",\"Lenovo L38031\",\"LDN-TL20\",\"V1829T\",\"V2031EA\",\"MI 8 Lite\",\"DUB-TL00\",\"H8296\",\"V2158A\",\"1707-A01\",\"V1932A\",\"PRA-AL00X\",\"V2111A\",\"PBAT00\",\"V2020A\",\"OPPO R11 Pluskt\",\"OPPO R11s Plust\",\"OPPO R9s\",\"OPPO R11\",\"OPPO R11t\",\"MI 6X\",\"DUK-AL20\",\"vivo Y37\",\"PECM30\",\"LLD-AL30\",\"Redmi Note3双网通\",\"FIG-LX3\",\"LLD-AL00\",\"V2066BA\",\"KNT-UL10\",\"RMX2170\",\"MI CC 9\",\"Mi 9T\",\"V2061A\",\"NX907J\",\"PEHT00\",\"PEHM00\",\"m2 note\",\"V2065A\",\"SM-J7108\",\"WAS-AL00\",\"Nokia X6\",\"OPPO A83\",\"Redmi 8\",\"G22012022\",\"EDI-AL10\",\"vivo X9L\",\"V2168A\",\"V2069A\",\"1801-A01\",\"KOZ-AL00\",\"BKK-AL10\",\"Mate 30 max\",\"V2069BA\",\"JAT-AL00\",\"LND-AL30\",\"OPPO A37m\",\"OPPO R9m\",\"V2230A\",\"vivo X9Plus\",\"RMX3571\",\"BKK-AL00\",\"vivo X6SPlus D\",\"PCT-AL10\",\"PFTM20\",\"V2143A\",\"vivo X6S A\",\"HUAWEI MLA-AL10\",\"C105\",\"AQM-AL00\"]");
    }

    public static String getBodyBeautyModelWhiteList() {
        return OrangeConfig.getInstance().getConfig("taolive_hardware", "bodyBeautyModelWhiteList", "[\"V2301A\",\"2304FPN6DC\",\"BVL-AN16\",\"V2227A\",\"ALP-AN00\",\"V2338A\",\"ANP-AN00\",\"PHU110\",\"23116PN5BC\",\"V2229A\",\"V2304A\",\"NX729J\",\"PFEM10\",\"RMX3706\",\"SM-F9460\",\"RMX3300\",\"V2185A\",\"RMX3708\",\"NE2210\",\"NX702J\",\"PGT-AN20\",\"PGU110\",\"SM-S908E\",\"NX679J\",\"PHN110\",\"Lenovo L71061\",\"23049RAD8C\",\"2211133C\",\"SM-F7310\",\"22127RK46C\",\"PJJ110\",\"LGE-AN00\",\"PGEM10\",\"PJE110\",\"PGT-AN10\",\"23117RK66C\",\"PJD110\",\"LGE-AN10\",\"SM-S9180\",\"2201122C\",\"SM-S9080\",\"2209129SC\",\"22061218C\",\"V2243A\",\"2203121C\",\"RMX3888\",\"NX711J\",\"NX712J\",\"SM-F7210\",\"FRI-AN00\",\"V2218A\",\"LGE-AN20\",\"MEIZU 20 Pro\",\"ALT-AL00\",\"V2178A\",\"RMX3551\",\"SM-S918B\",\"REA-AN00\",\"LNA-AL00\",\"2210132C\",\"VER-AN10\",\"AGT-AN00\",\"V2266A\",\"23113RKC6C\",\"V2217A\",\"RMX3700\",\"23127PN0CC\",\"2201123C\",\"22081212C\",\"ANB-AN00\",\"V2307A\",\"V2232A\",\"MEIZU 20\",\"V2256A\",\"V2254A\",\"FRI-AN10\",\"PHB110\",\"Lenovo L71091\",\"V2172A\",\"XT2201-2\",\"SM-F9360\",\"NX701J\",\"NX709J\",\"SHARK KTUS-A0\",\"VER-AN00\",\"PGT-AN00\",\"REP-AN00\",\"DCO-AL00\",\"MAA-AN10\",\"BVL-AN00\",\"SM-S9110\",\"PHK110\",\"MAG-AN00\",\"PGP110\",\"PGAM10\",\"21121210C\",\"23013RK75C\",\"PJA110\",\"2206123SC\",\"PGW110\",\"RMX3820\",\"NX713J\",\"2206122SC\",\"V2196A\",\"2308CPXD0C\",\"V2171A\",\"SM-S9010\",\"SM-S9160\",\"SM-W9024\",\"V2170A\",\"RMX3823\",\"SM-S9060\",\"SM-W9023\",\"MGI-AN00\",\"SM-W7023\"]");
    }

    public static String getFaceBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive", "faceBlackDeviceList", "");
    }

    /**
     * Returns a boxed Boolean made by autoboxing the primitive from parseBoolean, so the result is
     * never null despite the wrapper type.
     */
    public static Boolean isMonitoringEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableMonitoring", "true"));
    }

    public static String getMonitoringBlackList() {
        return OrangeConfig.getInstance().getConfig("taolive", "enableMonitoringBlackList", "");
    }

    /**
     * Pure alias: delegates to getBodyBeautyModelWhiteList, so both read
     * "bodyBeautyModelWhiteList" and return identical strings.
     */
    public static String getBodyBeautyModelList() {
        return getBodyBeautyModelWhiteList();
    }

    /**
     * In the PREPARE environment this returns an empty string without consulting OrangeConfig at
     * all; in any other mode it delegates to getLiveLowDeviceList. The numbered variants 1 to 6
     * share this exact body, so they return the same value at any moment and differ only in name.
     */
    public static String getOnlineLiveLowDeviceList1() {
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return getLiveLowDeviceList();
    }

    public static String getOnlineLiveLowDeviceList2() {
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return getLiveLowDeviceList();
    }

    public static String getOnlineLiveLowDeviceList3() {
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return getLiveLowDeviceList();
    }

    public static String getOnlineLiveLowDeviceList4() {
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return getLiveLowDeviceList();
    }

    public static String getOnlineLiveLowDeviceList5() {
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return getLiveLowDeviceList();
    }

    public static String getMiraBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "mira_black_device_list", "[\"20240528\"]");
    }

    /**
     * The pre-render user blacklist and the close-Mira account whitelist are JSON arrays of id
     * strings returned raw; membership tests happen outside this class.
     */
    public static String getPreRenderBlackUserList() {
        return OrangeConfig.getInstance().getConfig("taolive", "pre_render_black_user_list", "[\"1000000001\",\"1000000002\",\"1000000003\",\"1000000004\",\"1000000005\",\"1000000006\",\"1000000006\",\"1000000007\"]");
    }

    public static String getCloseMiraAccountIdWhiteList() {
        return OrangeConfig.getInstance().getConfig("taolive", "closeMiraAccountIdWhiteList", "[\"1000000008\",\"1000000009\",\"1000000010\"]");
    }

    public static boolean isMiraBizEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableMiraBiz", "true"));
    }

    /**
     * Sixth copy of the same gate, placed apart from variants 1 to 5; its behaviour matches
     * getOnlineLiveLowDeviceList1.
     */
    public static String getOnlineLiveLowDeviceList6() {
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            return "";
        }
        return getLiveLowDeviceList();
    }

    /**
     * The auto-open and auto-close purity-push switches are independent of isPurityPush2Enabled
     * and do not consult LiveDataManager; each is a plain Boolean.parseBoolean read.
     */
    public static boolean isAutoPurityPush2Enabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableAutoPurityPush2", "true"));
    }

    public static boolean isAutoClosePurityPush2Enabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableAutoClosePurityPush2", "true"));
    }

    /**
     * Upload limits use ConfigValueParser, so malformed values are handled by that helper; the
     * duration, size and resolution fallbacks are 600, 1000 and 720, and no unit conversion
     * happens here.
     */
    public static int getUploadVideoMaxDuration() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoMaxDuration", "600"));
    }

    public static int getUploadVideoMaxSize() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoMaxSize", "1000"));
    }

    public static int getUploadVideoMinResolution() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoMinResolution", "720"));
    }

    public static boolean isUploadVideoFilterRatioRangeEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoNeedFilterRatioRange", "true"));
    }

    /**
     * The ratio bounds are read as floats from two independent keys with fallbacks 0.45 and 1;
     * nothing here checks that the minimum stays below the maximum, so keeping them ordered is up
     * to whoever sets the config.
     */
    public static float getUploadVideoRangeMinRange() {
        return ConfigValueParser.parseFloat(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoRangeMinRange", "0.45"));
    }

    public static float getUploadVideoRangeMaxRange() {
        return ConfigValueParser.parseFloat(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoRangeMaxRange", "1"));
    }

    public static boolean isUploadVideoFilterVideoEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoNeedFilterVideo", "true"));
    }

    /**
     * Lazily built MIME-to-extension map shared by getUploadVideoTypes and
     * getUploadVideoMimeExtension; whichever runs first parses "uploadVideoVideoTypeList", and the
     * result is kept for the process, so later config changes to that key are not seen.
     */
    private static JSONObject videoTypeMap;

    /**
     * Returns a fresh ArrayList of the map's keys on each call, so callers may add or remove
     * entries without touching the cache. With the default JSON the list holds the four MIME types
     * from the fallback. If AppEnvironment.parseJsonObject yields null, an empty list is returned
     * and the field stays null, so the next call reads and parses the config again.
     */
    public static ArrayList<String> getUploadVideoTypes() {
        if (videoTypeMap == null) {
            videoTypeMap = AppEnvironment.parseJsonObject(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoVideoTypeList", "{\"video/mp4\": \"mp4\",\"video/quicktime\": \"mov\",\"video/x-flv\": \"flv\",\"video/x-matroska\": \"mkv\"}"));
        }
        ArrayList<String> mimeList = new ArrayList<String>();
        if (videoTypeMap != null) {
            mimeList.addAll(videoTypeMap.keySet());
        }
        return mimeList;
    }

    /**
     * Looks up the extension for an exact MIME key in the cached map: with the defaults,
     * "video/quicktime" gives "mov", and a MIME type not present as a key gives null from
     * getString. Matching is case-sensitive because JSONObject keys are plain strings.
     */
    public static String getUploadVideoMimeExtension(String mime) {
        if (videoTypeMap == null) {
            videoTypeMap = AppEnvironment.parseJsonObject(OrangeConfig.getInstance().getConfig("taolive", "uploadVideoVideoTypeList", "{\"video/mp4\": \"mp4\",\"video/quicktime\": \"mov\",\"video/x-flv\": \"flv\",\"video/x-matroska\": \"mkv\"}"));
        }
        return videoTypeMap.getString(mime);
    }

    /**
     * Plain switch; it does not gate getUpdatePushStatusDescJson or getUpdatePushStatusDialogJson,
     * which parse and return their JSON regardless of this value.
     */
    public static boolean isUpdatePushStatusDesEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableUpdatePushStatusDes", "true"));
    }

    /**
     * Parsed once with fastjson and kept; the cached JSONObject itself is returned, so any change
     * a caller makes to it is seen by every later caller. Its shape is two levels: each top-level
     * key maps to an object whose keys, some plain like "-1" and some compound like "1.true", map
     * to display strings.
     */
    public static JSONObject getUpdatePushStatusDescJson() {
        if (pushStatusDescMap == null) {
            pushStatusDescMap = JSON.parseObject(OrangeConfig.getInstance().getConfig("taolive", "updatePushStatusDesJson", "{\"0\":{\"0\":\"审核不通过\",\"-1\":\"审核中\",\"1.1\":\"原始讲解投放中\",\"1.5\":\"我的剪辑投放中\",\"1.10\":\"智能剪辑投放中\",\"1.20\":\"无贴片讲解投放中\",\"1.40\":\"我的上传投放中\"},\"1\":{\"0\":\"审核不通过\",\"-1\":\"审核中\",\"1.true\":\"投放中\",\"1.false\":\"待投放\"},\"5\":{\"0\":\"审核不通过\",\"-1\":\"审核中\",\"1.true\":\"投放中\",\"1.false\":\"待投放\"},\"10\":{\"0\":\"审核不通过\",\"-1\":\"审核中\",\"1.true\":\"投放中\",\"1.false\":\"待投放\"},\"20\":{\"0\":\"审核不通过\",\"-1\":\"审核中\",\"1.true\":\"投放中\",\"1.false\":\"待投放\"},\"40\":{\"0\":\"审核不通过\",\"2\":\"审核不通过\",\"-1\":\"审核中\",\"1.true\":\"投放中\",\"1.false\":\"待投放\"}}"));
        }
        return pushStatusDescMap;
    }

    /**
     * Same caching and sharing as getUpdatePushStatusDescJson. The shape has three levels: a
     * top-level key, then an inner status key, then an object carrying the fields title, des,
     * btn1, btn2 and btn2Url for a dialog.
     */
    public static JSONObject getUpdatePushStatusDialogJson() {
        if (pushStatusDialogMap == null) {
            pushStatusDialogMap = JSON.parseObject(OrangeConfig.getInstance().getConfig("taolive", "updatePushStatusDialogJson", "{\"1\":{\"0\":{\"title\":\"审核不通过\",\"des\":\"该直播讲解和实际商品不符，无法投放到公域。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://www.yuque.com/docs/share/2c33fdbf-c9fd-4162-b0e4-5f6da60f82ce?#\"}},\"5\":{\"0\":{\"title\":\"审核不通过\",\"des\":\"不符合淘宝直播管理规则。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://rulechannel.taobao.com/?type=detail&ruleId=11003132&cId=1145#/rule/detail?ruleId=11003132&cId=1145\"}},\"10\":{\"0\":{\"title\":\"审核不通过\",\"des\":\"该直播讲解和实际商品不符，无法投放到公域。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://www.yuque.com/docs/share/2c33fdbf-c9fd-4162-b0e4-5f6da60f82ce?#\"}},\"20\":{\"0\":{\"title\":\"审核不通过\",\"des\":\"该直播讲解和实际商品不符，无法投放到公域。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://www.yuque.com/docs/share/2c33fdbf-c9fd-4162-b0e4-5f6da60f82ce?#\"}},\"40\":{\"0\":{\"title\":\"审核不通过\",\"des\":\"不符合淘宝直播管理规则。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://rulechannel.taobao.com/?type=detail&ruleId=11003132&cId=1145#/rule/detail?ruleId=11003132&cId=1145\"},\"2\":{\"title\":\"审核不通过\",\"des\":\"不符合淘宝直播管理规则。\",\"btn1\":\"我知道了\",\"btn2\":\"查看规则\",\"btn2Url\":\"https://market.m.taobao.com/app/mtb/app-live-anchor-growth/anchordetail.html?id=375718415230\"}}}"));
        }
        return pushStatusDialogMap;
    }

    public static boolean isVideoCacheManagerEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableVideoCacheManager", "true"));
    }

    /**
     * Reads a semicolon-separated list on every call, splits it on ";" and tests for exact
     * membership. Entries are not trimmed, so a config of "1; 2" stores " 2" and user "2" does not
     * match. A null userId is never contained, so it yields true.
     */
    public static boolean isNotInPuritySettingDefaultBlackList(String userId) {
        ArrayList<String> blackList = new ArrayList<String>(Arrays.asList(OrangeConfig.getInstance().getConfig("taolive", "enablePuritySettingDefValueBlackList", "1000000011;1000000012;1000000013;1000000014;1000000015;1000000016;1000000017;1000000018;1000000019;1000000020;1000000021").split(";")));
        return !blackList.contains(userId);
    }

    /**
     * The config switch is checked first and && short-circuits, so the blacklist is read and
     * Login.getUserId() is called only when "enablePuritySettingDefValue" parses as true; with the
     * fallback "false" neither happens.
     */
    public static boolean isPuritySettingDefaultValueEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enablePuritySettingDefValue", "false")) && isNotInPuritySettingDefaultBlackList(Login.getUserId());
    }

    /**
     * Parsed with ConfigValueParser.parseLong, so the value may exceed the int range; no unit
     * conversion is applied here.
     */
    public static long getCheckCacheFileMaxTotalSpace() {
        return ConfigValueParser.parseLong(OrangeConfig.getInstance().getConfig("taolive", "checkCacheFileMaxTotalSpace", "1000000"));
    }

    public static boolean isMsgCenterTabTaskControllerEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableMsgCenterTabTaskController", "true"));
    }

    public static boolean isRtmpConnectedEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableRtmpConnected", "true"));
    }

    public static boolean isBatteryMonitorEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableBatteryMonitor", "true"));
    }

    public static boolean isServerLinkOptEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableServerLinkOpt", "true"));
    }

    /**
     * Default beauty values come from the performance namespace via Integer.parseInt, so a
     * non-numeric configured value throws instead of falling back to "25"; getBeautyPouchDefault
     * behaves the same with "60".
     */
    public static int getBeautyNasolabialFoldsDefault() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "BeautyNasolabialFoldsDefaultValue", "25"));
    }

    public static int getBeautyPouchDefault() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "BeautyPouchDefaultValue", "60"));
    }

    public static boolean isRootDetectEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableRootDetect", "true"));
    }


    public static boolean isPreviewFrameOptEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enablePreviewFrameOpt", "true"));
    }

    public static boolean isPerformanceCloseVpmEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enablePerformanceCloseVPM", "true"));
    }

    public static boolean isAdjustDeviceLevelEnabled() {
        // Device-level switches in "taolive_hardware"; of this group, only
        // isMediaPlatformDeviceLevelEnabled falls back to "false", the other three to "true".
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_hardware", "enableAdjustDeviceLevel", "true"));
    }


    public static boolean isFetchMediaPlatformDeviceLevelEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_hardware", "enableFetchMediaPlatformDeviceLevel", "true"));
    }


    public static boolean isMediaPlatformDeviceLevelEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_hardware", "enableMediaPlatformDeviceLevel", "false"));
    }

    public static boolean isAdjustDeviceLevelNoDataEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_hardware", "enableAdjustDeviceLevelNoData", "true"));
    }

    /**
     * The high, mid and low adjust lists are three independent keys returned as raw JSON arrays;
     * nothing here checks that a model appears in only one of them, so precedence between the
     * lists is decided wherever they are read.
     */
    public static String getAdjustHighLevelDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_hardware", "adjustHighLevelDevice", "[\"RMX3700\",\"V2266A\",\"PFEM10\",\"VER-AN10\",\"PGP110\",\"V2229A\",\"RMX3551\",\"23049RAD8C\",\"PJJ110\",\"23013RK75C\"]");
    }

    public static String getAdjustMidLevelDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_hardware", "adjustMidLevelDevice", "[\"V2162A\",\"2312DRA50C\",\"V2278A\",\"BRA-AL00\",\"CLK-AN00\",\"V2278A\",\"MNA-AL00\",\"V2245A\",\"V2271A\",\"PGBM10\",\"V2238A\",\"2406ERN9CC\",\"V2183A\",\"V2162A\",\"V2072A\"]");
    }

    public static String getAdjustLowLevelDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_hardware", "adjustLowLevelDevice", "[\"V2354A\",\"V2272A\",\"V1821A\",\"BAL-AN20\",\"PDNM00\",\"VOG-AL10\",\"V2318A\",\"RMX3350\",\"LYA-AL00\",\"PDPT00\",\"FIN-AL60a\",\"PGCM10\",\"PDCM00\",\"PJB110\",\"CTR-AL20\",\"V2219A\",\"V2239A\",\"PGCM10\",\"GFY-AL00\",\"PJY110\"]");
    }

    public static String getGlFinishMergeDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "glFinishMergeDeviceList", "[\"20240606\"]");
    }

    public static String getGlFinishMergeBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "glFinishMergeBlackDeviceList", "[\"20241129\"]");
    }

    public static boolean isOpenAllGlFinishMergeEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableOpenAllGlFinishMerge", "false"));
    }

    public static String getLegoRenderRecordDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "legoRenderRecordDeviceList", "[\"20240606\"]");
    }

    /**
     * Virtual-camera settings follow: fps thresholds with fallbacks 13 and 15 and hit counts of
     * 35, 35 and 200, each a separate key parsed with Integer.parseInt.
     */
    public static int getAbnormalBackgroundCountDefine() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "abnormalBackgroundCountDefine", "10"));
    }

    public static int getVirtualCameraFpsDefine() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraFpsDefine", "13"));
    }

    public static int getVirtualCameraFps15Define() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraFpsDefine15", "15"));
    }

    public static int getVirtualCamera15FpsTargetHitCount() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCamera15FpsTargetHitCount", "35"));
    }

    public static int getVirtualCamera13FpsTargetHitCount() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCamera13FpsTargetHitCount", "35"));
    }

    public static int getVirtualCameraFpsAllDeviceTargetHitCount() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraFpsAllDeviceTargetHitCount", "200"));
    }

    public static boolean isVirtualCameraDetectEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableVirtualCameraDetect", "true"));
    }

    public static String getVirtualCameraDetectDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraDetectDeviceList", "[\"COL-AL10\",\"JSN-AL00a\",\"JSN-AL00\",\"AQM-AL00\",\"MAR-AL00\",\"HRY-AL00\",\"POT-AL00\",\"AQM-TL00\",\"GLK-AL00\"]");
    }

    public static String getVirtualCameraDetectDeviceList15Fps() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraDetectDeviceList15Fps", "[\"20240621\",\"KOZ-AL00\",\"HLK-AL00\"]");
    }

    /**
     * Of the force-close switches, the general and the 15fps ones fall back to "true", while the
     * 13fps all-device one falls back to "false".
     */
    public static boolean isVirtualCameraDetectForceCloseEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableVirtualCameraDetectForceClose", "true"));
    }

    public static boolean isVirtualCameraDetectForceClose13FpsAllDeviceEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableVirtualCameraDetectForceClose13FpsAllDevice", "false"));
    }

    public static String getVirtualCameraDetect13FpsDeviceWhiteList() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "virtualCameraDetect13FpsDeviceWhiteList", "[\"20240621\"]");
    }

    public static boolean isVirtualCameraDetectForceClose15FpsEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableVirtualCameraDetectForceClose15Fps", "true"));
    }

    public static int getLowFpsDefine() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "lowFpsDefine", "16"));
    }

    public static boolean isLowFpsTipEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableLowFpsTip", "true"));
    }

    public static String getLowFpsTipDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "lowFpsTipDeviceList", "[\"V2046A\",\"V2162A\",\"V2203A\",\"V2121A\",\"V2241A\",\"V2244A\",\"V2166BA\",\"V2156A\",\"V2055A\",\"V2048A\",\"V2148A\",\"V2020A\",\"V2054A\",\"V2001A\",\"V2190A\",\"V2278A\",\"V2049A\",\"V2020CA\",\"V2207A\",\"V2059A\",\"V2111A\",\"V2220A\",\"V2080A\",\"V2271A\",\"V2164A\",\"V2123A\",\"V2056A\",\"V2272A\",\"V2285A\",\"V2238A\",\"V2282A\",\"V1916A\",\"V2132A\",\"V2106A\",\"V2066BA\",\"V2232A\",\"V2164KA\",\"V2165A\",\"V2145A\",\"V1813A\",\"V2069BA\",\"V2196A\",\"V2168A\",\"V1922A\",\"V2229A\",\"vivo X20Plus A\",\"vivo Z1i\",\"vivo Y79A\",\"vivo X20\",\"V2217A\",\"vivo X9s L\",\"vivo X20A\",\"V1816T\",\"vivo Xplay6\",\"vivo Y83\",\"vivo X9\",\"V2302A\",\"V2218A\",\"vivo X21UD A\",\"V2102A\",\"V1732A\",\"V2236A\",\"V2188A\",\"V2170A\",\"V2143A\",\"V1818T\",\"V2180A\",\"V2072A\",\"V2183A\",\"V2133A\",\"V2047A\",\"V2239A\",\"V2219A\",\"V2031EA\",\"V2242A\",\"V2230A\",\"V2131A\",\"V2118A\",\"V2073A\",\"V2134A\",\"V2283A\",\"V2130A\",\"V2163A\"]");
    }

    public static int getBatteryMonitorMinInterval() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "batteryMonitorMinInterval", "1"));
    }

    public static boolean isMemoryOpt1Enabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableMemoryOpt1", "true"));
    }

    /**
     * This switch and the capture, input, send, drop-frame and memory critical values are read
     * from "taolive", while the surrounding computility and compute settings live in
     * "taolive_performance"; a key must be pushed to the namespace its getter reads or the
     * fallback is used.
     */
    public static boolean isRuntimeComputilityEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableRuntimeComputility", "true"));
    }

    public static int getComputilityCalMode() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "computilityCalMode", "20"));
    }

    /**
     * The only critical value here read with Float.parseFloat, so a fractional threshold such as
     * the fallback "16.5" is kept; the sibling fps values use Integer.parseInt and reject
     * fractions with NumberFormatException.
     */
    public static float getComputilityCaptureFpsCriticalValue() {
        return Float.parseFloat(OrangeConfig.getInstance().getConfig("taolive", "computilityCaptureFpsCriticalValue", "16.5"));
    }

    public static int getComputilityInputFpsCriticalValue() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive", "computilityInputFpsCriticalValue", "15"));
    }

    public static int getComputilitySendFpsCriticalValue() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive", "computilitySendFpsCriticalValue", "15"));
    }

    public static int getComputilityDropFrameCriticalValue() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive", "computilityDropFrameCriticalValue", "0"));
    }

    public static int getComputilityMemCriticalValue() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive", "computilityMemCriticalValue", "90"));
    }

    /**
     * Each dynamic compute check comes as a switch, a detect threshold and a close strategy under
     * separate keys; the four switches all fall back to "false" and the numbers are plain ints.
     */
    public static boolean isComputeVcFpsDynamicEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableComputeVcFpsDynamic", "false"));
    }

    public static int getComputeVcFpsDetectThreshold() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "computeVcFpsDetectThreshold", "10"));
    }

    public static int getComputeVcFpsCloseStrategy() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "computeVcFpsCloseStrategy", "9"));
    }

    public static boolean isComputeInputFpsDynamicEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableComputeInputFpsDynamic", "false"));
    }

    public static int getComputeInputFpsDetectThreshold() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "computeInputFpsDetectThreshold", "10"));
    }

    public static int getComputeInputFpsCloseStrategy() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "computeInputFpsCloseStrategy", "27"));
    }

    public static boolean isComputeSendFpsDynamicEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableComputeSendFpsDynamic", "false"));
    }

    public static int getComputeSendFpsDetectThreshold() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "computeSendFpsDetectThreshold", "10"));
    }

    public static int getComputeSendFpsCloseStrategy() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "computeSendFpsCloseStrategy", "31"));
    }

    public static boolean isComputeLegoCostDynamicEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableComputeLegoCostDynamic", "false"));
    }

    public static int getComputeLegoCostDetectThreshold() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "computeLegoCostDetectThreshold", "10"));
    }

    public static int getComputeLegoCostStrategy() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "computeLegoCostStrategy", "31"));
    }

    public static int getComputilityCpuCriticalValue() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "computilityCpuCriticalValue", "50"));
    }

    /**
     * The key text carries the "get" prefix, and lookups match keys exactly, so the config must
     * use "getComputeLegoCostCriticalValue" verbatim; the send-fps drop value below follows the
     * same pattern.
     */
    public static int getComputeLegoCostCriticalValue() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "getComputeLegoCostCriticalValue", "50"));
    }

    public static int getComputeSendFpsDropCriticalValue() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "getComputeSendFpsDropCriticalValue", "3"));
    }

    public static boolean isDetectCpuAndMemoryWhenLowVcFpsEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "detectCpuAndMemoryWhenLowVCFPS", "false"));
    }

    public static boolean isRuntimeComputilityCmdNgcEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableRuntimeComputilityCMDNGC", "false"));
    }

    /**
     * Scores read from "taolive" with ConfigValueParser.parseInt and widened to float, so "70"
     * gives 70.0f; getMiraDeviceScore and get25fpsScore below keep the int type instead.
     */
    public static float get1080PScore() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive", "get1080PScore", "70"));
    }

    public static float getInteractiveScore() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive", "getInteractiveScore", "70"));
    }


    public static int getMiraDeviceScore() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "getMiraDeviceScore", "20"));
    }

    public static boolean is1080And25fpsEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enable1080_25fps", "true"));
    }

    public static String getCamera25fpsWhiteDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "camera_25fps_white_device_list", "[\"23116PN5BC\",\"BVL-AN16\",\"PHY110\",\"V2307A\"]");
    }

    public static String getCamera25fpsBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "camera_25fps_black_device_list", "[\"20240529\"]");
    }

    public static int get25fpsScore() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_performance", "get25fps_Score", "101"));
    }

    public static boolean isCameraTypeTemplateRecordEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_performance", "enableCameraType_TemplateRecord", "true"));
    }

    public static String getCameraTypeTemplateRecordBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "getCameraTypeTemplateRecordBlackDeviceList", "[\"20240529\"]");
    }

    /**
     * Game settings in "taolive_game" begin here; the minimum scores are ints widened to float,
     * while getGameMinOsVersion further down uses Integer.parseInt and throws on malformed input.
     */
    public static float getGameMinDeviceScore() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_game", "game_min_device_score", "0"));
    }

    public static float getGameMin1080pDeviceScore() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_game", "game_min_1080p_device_score", "20"));
    }

    public static float getGameMin60fpsDeviceScore() { return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_game", "game_min_60fps_device_score", "20"));
    }

    public static String getGameBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_black_device_list", "[\"20230925\"]");
    }

    public static String getGameBlackUserList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_black_user_list", "[\"20241120\"]");
    }

    public static String getGame1080pBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_1080p_black_device_list", "[\"20231122\"]");
    }

    public static String getGame1080pBlackHardwareList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_1080p_black_hardware_list", "[\"20231202\"]");
    }

    public static boolean isApmEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableApm", "true"));
    }

    /**
     * Biz-switch flags read through ConfigValueParser from "taolive_biz_switch", each falling back
     * to "true".
     */
    public static boolean isCaptureFreezedForceQuitEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableCaptureFreezedForceQuit", "true"));
    }

    public static boolean isLiveErrorAutoStopLiveEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableLiveErrorAutoStopLive", "true"));
    }

    public static boolean isIgnoreRtmpUrlEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableIgnoreRTMPUrl", "true"));
    }

    public static String getGame60fpsBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_60fps_black_device_list", "[\"20231122\"]");
    }

    public static String getGame60fpsBlackHardwareList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_60fps_black_hardware_list", "[\"mt6765\",\"mt6768\",\"mt6771\",\"mt6833\",\"mt6853\",\"mt6873\",\"mt6885\",\"mt6889\",\"mt6893\",\"mt6895\"]");
    }

    public static String getGameWhiteDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_white_device_list", "[\"20230925\"]");
    }

    public static int getGameMinOsVersion() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_game", "game_min_os_version", "29"));
    }

    public static String getGameRenderSpecialDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_render_special_device_list", "[\"23078RKD5C\"]");
    }

    public static String getGameRenderSpecialHardwareList() {
        return OrangeConfig.getInstance().getConfig("taolive_game", "game_render_special_hardware_list", "[\"mt6985\"]");
    }

    public static int getGameRenderSpecialDelayTime() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_game", "game_render_special_delay_time", "10"));
    }

    public static boolean isUseCheckInfoStateEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_biz_switch", "enableUseCheckInfoState", "true"));
    }

    /**
     * Chat-room settings in "taolive_chatroom": the switches use ConfigValueParser, the interval,
     * guide-times and OS-version values use Integer.parseInt, and the minimum score uses
     * ConfigValueParser and is widened to float.
     */
    public static boolean isChatRoomCameraEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_chatroom", "enableChatRoomCamera", "true"));
    }

    public static boolean isChatRoomSearchAnchorsEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_chatroom", "enableChatRoomSearchAnchors", "false"));
    }

    public static boolean isChatRoomDynamicCloseRaceEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_chatroom", "enableChatRoomDynamicCloseRace", "true"));
    }

    public static int getChatRoomQueryInterval() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatRoomQueryInterval", "2000"));
    }

    public static int getChatRoomPositionGuideTimes() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatRoomPositionGuideTimes", "3"));
    }

    public static int getChatRoomMinOsVersion() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatroom_min_os_version", "0"));
    }

    public static float getChatRoomMinDeviceScore() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatroom_min_device_score", "0"));
    }

    public static String getChatRoomWhiteDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatroom_white_device_list", "[\"20240118\"]");
    }

    public static String getChatRoomBlackDeviceList() {
        return OrangeConfig.getInstance().getConfig("taolive_chatroom", "chatroom_black_device_list", "[\"20240118\"]");
    }

    public static boolean isGameInnerVoiceEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_game", "game_inner_voice", "true"));
    }

    /**
     * Definition switches in "taolive_game" are independent Boolean.parseBoolean reads; nothing
     * here ties them together, so any combination of them can be on at once.
     */
    public static boolean isCustomDefinitionEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_game", "enable_custom_definition", "false"));
    }

    public static boolean isSetDefinitionByChannelEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_game", "enable_set_definition_by_channel", "true"));
    }

    public static boolean isChannelDefinitionDefault60Enabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_game", "enable_channel_definition_default60", "false"));
    }

    /**
     * Long.parseLong returns a primitive long; a non-numeric configured id throws
     * NumberFormatException to the caller.
     */
    public static long getGameChannelId() {
        return Long.parseLong(OrangeConfig.getInstance().getConfig("taolive_game", "game_channel_id", "106"));
    }

    public static boolean isShowPkBonusTaskEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableShowPKBonusTask", "true"));
    }

    public static boolean isNormalInnerVoiceRecordEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_game", "normal_inner_voice_record", "true"));
    }

    public static boolean isNormalInnerVoiceRecordAutoDegreeEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive_game", "normal_inner_voice_record_auto_degree", "true"));
    }

    public static boolean isNewAddItemEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableNewAddItem", "false"));
    }

    public static boolean isAiNoiseEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableAINoise", "true"));
    }

    /**
     * Gift settings in the "gift_new" namespace: two Boolean.parseBoolean switches, then
     * Integer.parseInt limits and timings, then a raw JSON device list.
     */
    public static boolean isGiftEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("gift_new", "enable_gift", "true"));
    }

    public static boolean isBigGiftEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("gift_new", "enable_big_gift", "true"));
    }

    public static int getBigGiftDeviceLevel() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "enable_big_gift_device_level", "1"));
    }

    public static int getBigGiftMemoryLimit() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "big_gift_memory_limit", "200"));
    }

    public static int getSmallGiftShowTime() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "small_gift_show_time", "3000"));
    }

    public static int getGiftMaxValidData() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "gift_max_valid_data", "60"));
    }

    public static int getGiftPoolMaxSize() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "gift_pool_max_size", "500"));
    }

    public static int getBigGiftDownloadTimeout() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("gift_new", "big_gift_download_timeout", "8000"));
    }

    public static String getGiftLowDeviceList() {
        return OrangeConfig.getInstance().getConfig("gift_new", "gift_low_device_list", "[\"22041211AC\"]");
    }

    public static boolean isAiCardShowEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable_aicard_show", "true"));
    }

    public static boolean isNewFaceShapeEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable_new_face_shape", "true"));
    }

    /**
     * The fallback already carries a percent-encoded query and is returned exactly as stored; no
     * decoding or encoding happens here.
     */
    public static String getTrialBroadcastDxUrl() {
        return OrangeConfig.getInstance().getConfig("taolive", "trial_broadcast_dx_url_v2", "https://dinamicx.alibabausercontent.com/l_pub/liveanchor_page_trial_broadcast/1732622084247/liveanchor_page_trial_broadcast.zip%3Fname%3Dliveanchor_page_trial_broadcast%26version%3D35");
    }

    public static boolean isDowngradedGetPreSetGoodsEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "downgradedGetPreSetGoods", "true"));
    }

    public static boolean isNewKmpViewV3Enabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableNewKMPViewV3", "true"));
    }

    public static String getCloseNewKmpUserList() {
        return OrangeConfig.getInstance().getConfig("taolive", "close_new_kmp_user_list", "");
    }

    public static String getWangXiangHelpCenterUrl() {
        return OrangeConfig.getInstance().getConfig("taolive", "wangXiangHelpCenter", "https://helpcenter.taobao.com/servicehall/embedded/entry/light?appType=wireless_tao_live&targetId=3");
    }

    public static String getAiQaHelpCenterUrl() {
        return OrangeConfig.getInstance().getConfig("taolive", "aiQAHelpCenter", "https://h5.m.taobao.com/liveanchor/aichat.html?sceneLimitCode=5");
    }

    public static boolean isGreenParamsPushEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableGreenParamsPush", "true"));
    }

    public static boolean isAiFunctionGuideEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableAIFunctionGuide", "true"));
    }

    /**
     * The raw config string is logged through TLiveLogger.logError on every call, before parsing,
     * so the log shows exactly what was received even when it is not a number; the returned value
     * then comes from ConfigValueParser.parseInt with fallback "4".
     */
    public static int getAiFunctionGuideAnchorLevel() {
        String anchorLevelString = OrangeConfig.getInstance().getConfig("taolive", "enableAIFunctionGuideAnchorLevel", "4");
        TLiveLogger.logError("OrangeUtils","功能引导主播等级阈值：" + anchorLevelString );
        return ConfigValueParser.parseInt(anchorLevelString);
    }

    public static boolean isSetLiveSubtypeEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableSetLiveSubtype", "true"));
    }

    public static boolean isAiSteamEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableAISteam", "true"));
    }

    /**
     * Link, name and version of the guide page are three keys read independently; the name
     * fallback includes the ".zip" suffix, and the version is a string.
     */
    public static String getAiFunctionGuideDxViewUrl() {
        return OrangeConfig.getInstance().getConfig("taolive", "AIFunctionGuideDxViewUrl", "https://dinamicx.alibabausercontent.com/l_pub/liveanchor_page_function_guide/1741317375739/liveanchor_page_function_guide.zip");
    }

    public static String getAiFunctionGuideDxViewName() {
        return OrangeConfig.getInstance().getConfig("taolive", "AIFunctionGuideDxViewName", "liveanchor_page_function_guide.zip");
    }

    public static String getAiFunctionGuideDxViewVersion() {
        return OrangeConfig.getInstance().getConfig("taolive", "AIFunctionGuideDxViewVersion", "91");
    }

    /**
     * Pre-live check settings in "taolive_device_stat", each parsed through ConfigValueParser as
     * int, float or long to match the getter's return type.
     */
    public static int getPreStatTimeThreshold() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "preStatTimeThreshold", "10"));
    }

    /**
     * Returns the detection settings as an unparsed JSON object string; the frame counts,
     * thresholds, ratios and close flags in the fallback are read by whatever parses it, not here.
     */
    public static String getPreStatVideoConfig() {
        return OrangeConfig.getInstance().getConfig("taolive_device_stat", "preStatVideoConfig", "{\"max_continuous_frame\":3,\"scale_factor\":1,\"start_second\":0,\"time_interval\":1,\"blur_threshold\":10,\"black_pixel_threshold\":10,\"black_ratio_threshold\":0.99,\"overexpose_pixel_threshold\":250,\"overexpose_ratio_threshold\":0.3,\"max_detect_period\":120,\"iqdoffline\":0,\"close_overexpose\":0,\"close_blur\":1,\"close_black\":0,\"close_repeat\":0,\"overexpose_trigger_count\":1,\"blur_trigger_count\":1,\"black_trigger_count\":1,\"repeat_trigger_count\":1}");
    }

    public static String getPreStatNetworkIp() {
        return OrangeConfig.getInstance().getConfig("taolive_device_stat", "preStatNetworkIP", "223.5.5.5");
    }

    public static String getPreStatNetworkDownloadUrl() {
        return OrangeConfig.getInstance().getConfig("taolive_device_stat", "preStatNetworkDownloadUrl", "https://fullscreen-detail.alicdn.com/1_silentupdate/7.9.11.60/PelreRixStudio_win_x64-7.9.11.60_2410152021_asar.zip");
    }

    /**
     * Packet-loss limits are floats with fallbacks 0.09 and 0.2, and latency and bandwidth are
     * longs; all go through ConfigValueParser, so malformed values are handled by that helper.
     */
    public static float getPreStatNetworkBadPacketLoss() {
        return ConfigValueParser.parseFloat(OrangeConfig.getInstance().getConfig("taolive_device_stat", "preStatNetworkBadPacketLoss", "0.09"));
    }

    public static float getPreStatNetworkWorstPacketLoss() {
        return ConfigValueParser.parseFloat(OrangeConfig.getInstance().getConfig("taolive_device_stat", "preStatNetworkWorstPacketLoss", "0.2"));
    }

    public static long getPreStatNetworkBadLatency() {
        return ConfigValueParser.parseLong(OrangeConfig.getInstance().getConfig("taolive_device_stat", "preStatNetworkBadLatency", "400"));
    }

    public static long getPreStatNetworkBadBandwidth() {
        return ConfigValueParser.parseLong(OrangeConfig.getInstance().getConfig("taolive_device_stat", "preStatNetworkBadBandwidth", "10000000"));
    }

    public static int getInStatSampleTrackCount() {
        return ConfigValueParser.parseInt(OrangeConfig.getInstance().getConfig("taolive_device_stat", "inStatSampleTrackCount", "10"));
    }

    public static boolean isShoeNoticeTipInMessageFragmentEnabled() {
        return ConfigValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enableShoeNoticeTipInMessageFragment", "true"));
    }

    /**
     * Day count parsed with ConfigValueParser.parseLong and fallback "30", returned as a long.
     */
    public static long getShowNoticeTipDayThreshold() {
        return ConfigValueParser.parseLong(OrangeConfig.getInstance().getConfig("taolive", "showNoticeTipInMessageFragmentDayThreshold", "30"));
    }
}
