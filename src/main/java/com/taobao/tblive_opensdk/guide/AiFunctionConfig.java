/*
 * Keeps the AI function guide's shared state in static fields: the current page, live scene,
 * anchor level, user switch, asked-question history and the guide config list. The switch, history
 * and config are each mirrored in preferences, so they survive restarts. isGuideEnabled and
 * isGuideSwitchOn gate GuideEntryManager. findGuideConfig uses the page set by setCurrentPage
 * together with a container's name and identifier to pick one config. fetchGuideConfig should run
 * before findGuideConfig, because until it runs guideConfig stays null and every lookup returns
 * null.
 */
package com.taobao.tblive_opensdk.guide;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.guide.model.GuideConfigList;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AiFunctionConfig {

    public static final String PAGE_NAME_CREATE_LIVE = "page_create_live";

    public static final String LIVE_SCENE_NORMAL = "normal";
    public static final String PAGE_NAME_LIVE_ROOM = "page_live_room";

    public static final String LIVE_SCENE_GAME = "game";
    public static final String LIVE_SCENE_VOICE = "voice";

    public static final String PAGE_NAME_APP_MAIN_PREFIX = "app_main_";

    public static final String AI_FUNCTION_SETTINGS_SWITCH = "ai_function_settings_switch";

    private static String currentPage;

    /**
     * Starts as the normal scene, so the guide is allowed until a game or voice scene is set.
     */
    private static String liveScene = LIVE_SCENE_NORMAL;

    /**
     * Stays 0 until setAnchorLevel is called, and 0 passes the level check in isGuideEnabled for
     * any threshold of 0 or more.
     */
    private static int anchorLevel;

    /**
     * A boxed Boolean, so null can mean "not yet read from preferences" and is kept apart from a
     * stored false.
     */
    private static Boolean switchEnabled;

    private static List<GuideConfigList.GuideConfig.Question> questionHistory;

    private static GuideConfigList guideConfig;
    private static final Map<String, GuideConfigList.GuideConfig> guideConfigCache = new HashMap<>();

    public static String getLiveScene() {
        return liveScene;
    }

    public static void setNormalScene() {
        liveScene = LIVE_SCENE_NORMAL;
        TLiveLogger.logError("AIFunctionConfig", "普通模式");
    }

    public static void setGameScene() {
        liveScene = LIVE_SCENE_GAME;
        TLiveLogger.logError("AIFunctionConfig", "游戏模式");
    }

    public static void setVoiceScene() {
        liveScene = LIVE_SCENE_VOICE;
        TLiveLogger.logError("AIFunctionConfig", "语音模式");
    }

    public static void setAnchorLevel(int anchorLevel) {
        AiFunctionConfig.anchorLevel = anchorLevel;
        TLiveLogger.logError("AIFunctionConfig", "主播等级：" + AiFunctionConfig.anchorLevel);
    }

    /**
     * All three checks must pass. The anchor level must be at or below the configured threshold:
     * with a threshold of 5, level 3 passes and level 6 fails. Only the normal scene passes, so
     * game and voice scenes always turn the guide off.
     */
    public static boolean isGuideEnabled() {
        boolean orangeEnable = TaoLiveOrangeConfig.isAiFunctionGuideEnabled();
        boolean isAnchorLevelEnable = AiFunctionConfig.anchorLevel <= TaoLiveOrangeConfig.getAiFunctionGuideAnchorLevel();
        boolean isLiveSceneEnable = AiFunctionConfig.liveScene != null && TextUtils.equals(AiFunctionConfig.liveScene, LIVE_SCENE_NORMAL);
        TLiveLogger.logError("AIFunctionConfig", "是否开启功能引导：orangeEnable: " + orangeEnable +
                ", isAnchorLevelEnable:" + isAnchorLevelEnable +
                ", isLiveSceneEnable:" + isLiveSceneEnable);
        return orangeEnable && isAnchorLevelEnable && isLiveSceneEnable;
    }

    /**
     * After the first call, the cached value is returned without touching preferences. A missing
     * preference counts as on.
     */
    public static boolean isGuideSwitchOn() {
        if (switchEnabled!= null) {
            TLiveLogger.logError("AIFunctionConfig", "是否开启功能引导：" + switchEnabled);
            return switchEnabled;
        }
        switchEnabled = PreferenceUtils.getBooleanOrDefault(SystemUtils.sApplication, AI_FUNCTION_SETTINGS_SWITCH, true);
        return switchEnabled;
    }

    /**
     * The cache is updated together with the preference so isGuideSwitchOn sees the change at
     * once. The entry is then added or removed to match, and addEntry still applies its own
     * checks.
     */
    public static void setGuideSwitch(boolean switchEnabled) {
        AiFunctionConfig.switchEnabled = switchEnabled;
        PreferenceUtils.putBoolean(SystemUtils.sApplication, AI_FUNCTION_SETTINGS_SWITCH, switchEnabled);
        TLiveLogger.logError("AIFunctionConfig", "用户开启/关闭功能引导：" + switchEnabled);
        if (switchEnabled) {
            GuideEntryManager.getInstance().addEntry();
        } else {
            GuideEntryManager.getInstance().removeEntries();
        }
    }

    public static void setCurrentPage(String currentPage) {
        AiFunctionConfig.currentPage = currentPage;
        TLiveLogger.logError("AIFunctionConfig", "更新当前页面：" + currentPage);
    }

    /**
     * When nothing is in memory, a new empty list is started. The whole list is serialized and
     * stored again after each add, and a serialization failure is only logged, leaving the
     * in-memory list with the new item.
     */
    public static void addQuestionHistory(GuideConfigList.GuideConfig.Question question) {
        if (questionHistory == null) {
            questionHistory = new ArrayList<>();
        }
        questionHistory.add(question);
        try {
            String questionHistoryStr = JSON.toJSONString(questionHistory);
            PreferenceUtils.putString(SystemUtils.sApplication, "ai_function_question_history", questionHistoryStr);
        } catch (Exception e) {
            TLiveLogger.logError("AIFunctionConfig", "更新功能引导问题历史失败：" + e.getMessage());
        }
    }

    /**
     * Loads lazily from preferences on first use and then returns the same list instance. It
     * returns null when nothing is stored or parsing fails, and callers such as GuideView.setData
     * get that null.
     */
    public static List<GuideConfigList.GuideConfig.Question> getQuestionHistory() {
        if (questionHistory != null) {
            return questionHistory;
        }
        String questionHistoryStr = PreferenceUtils.getStringOrDefault(SystemUtils.sApplication, "ai_function_question_history", null);
        if (questionHistoryStr != null) {
            try {
                questionHistory = JSON.parseArray(questionHistoryStr, GuideConfigList.GuideConfig.Question.class);
            } catch (Exception e) {
                TLiveLogger.logError("AIFunctionConfig", "获取功能引导问题历史失败：" + e.getMessage());
            }
        }
        return questionHistory;
    }

    /**
     * The first config in list order that matches wins. Page and container name must be equal, but
     * the config's identifier only has to start with the requested one: a config identifier
     * "GuideEntryContainer_1" matches a request for "GuideEntryContainer".
     */
    public static GuideConfigList.GuideConfig findGuideConfig(String containerName, String containerIdentifier) {
        if (guideConfig == null || guideConfig.guideModelList == null) {
            return null;
        }

        for (GuideConfigList.GuideConfig guideConfig : AiFunctionConfig.guideConfig.guideModelList) {
            if (guideConfig.pageName.equals(currentPage) && guideConfig.containerName.equals(containerName) && guideConfig.containerIdentifier.startsWith(containerIdentifier)) {
                TLiveLogger.logError("AIFunctionConfig", "容器名称：" + containerName + "容器唯一ID："+ containerIdentifier + " 命中功能引导配置：" + guideConfig);
                return guideConfig;
            }
        }

        return null;
    }

    public static void fetchGuideConfig() {
        try {
            // The last stored config is loaded first, so lookups work right away, even offline,
            // while the network request is in flight.
            String guideConfigStr = PreferenceUtils.getStringOrDefault(SystemUtils.sApplication, "ai_function_config", null);
            guideConfig = JSON.parseObject(guideConfigStr, GuideConfigList.class);

            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.pelrerix.portal.mt.data.get";
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;

            Map<String, String> params = new HashMap<>();
            params.put("mtId", "360960");
            request.paramMap = params;

            NetworkRequest networkRequest = new NetworkRequest();
            // The callback replaces the in-memory config and the stored copy together. On error or
            // an empty response, the cached config loaded above stays in use.
            networkRequest.sendRequest(new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {
                    if (response == null || response.data == null) {
                        return;
                    }
                    TLiveLogger.logError("AIFunctionConfig", "获取功能引导配置成功：" + response);
                    String newGuideConfigStr = response.data.toJSONString();
                    guideConfig = JSON.parseObject(newGuideConfigStr, GuideConfigList.class);
                    PreferenceUtils.putString(SystemUtils.sApplication, "ai_function_config", newGuideConfigStr);
                }

                @Override
                public void onError(TBResponse response) {
                    TLiveLogger.logError("AIFunctionConfig", "获取功能引导配置失败：" + response.errorMsg);
                }
            }, request);
        } catch (Exception e) {
            TLiveLogger.logErrorWithThrowable("AIFunctionConfig", "更新功能引导配置失败", e);
        }
    }

}
