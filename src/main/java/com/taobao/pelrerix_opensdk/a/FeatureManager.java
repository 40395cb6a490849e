/*
 * Keeps a feature configuration and its experiment parameters in static state, and reports a
 * feature's on/off state to the server only when the parsed configuration lists that feature's
 * selector. updateConfig must run first, because it fills the selector list that the three apply
 * methods check; until then every apply call does nothing. updateFeatureState sends the state as
 * the "experimentTrack" value for the current live. Then, if experiment parameters are set, it
 * sends an active or inactive tracking event that carries them as JSON.
 */
package com.taobao.pelrerix_opensdk.a;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 绿幕背景/氛围贴纸/智能名片
 */
public class FeatureManager {
    public static String featureConfig;
    public static JSONObject experimentParams;
    /**
     * Holds the selector strings from the last non-empty config. Every updateConfig call clears
     * it, so a config that fails the shape check below leaves it empty.
     */
    private static List<String> selectors = new LinkedList<>();

    public static void updateConfig(String config, JSONObject experimentParams) {
        if (!TextUtils.isEmpty(config)) {
            featureConfig = config;
            FeatureManager.experimentParams = experimentParams;
            JSONArray array = JSON.parseArray(config);
            selectors.clear();
            // Only a two-element array is read, and only the "config" array of its second element.
            // For example, [{...},{"config":[{"selector":"#smartInfoCard"}]}] enables
            // applySmartInfoCard alone. Arrays of any other size keep featureConfig stored but
            // select nothing.
            if (array != null && array.size() == 2) {
                JSONArray jsonArray = array.getJSONObject(1).getJSONArray("config");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        selectors.add(jsonObject.getString("selector"));
                    }
                }
            }
        } else {
            // An empty or null config clears both the raw config and the selectors, but still
            // replaces the experiment parameters with the given ones.
            featureConfig = null;
            FeatureManager.experimentParams = experimentParams;
            selectors.clear();
        }
    }

    private static boolean isGreenScreenBgSelected() {
        return selectors.contains("#greenScreenBG");
    }

    private static boolean isSmartInfoCardSelected() {
        return selectors.contains("#smartInfoCard");
    }

    private static boolean isAtmosphereStickerSelected() {
        return selectors.contains("#atmosphereSticker");
    }

    public static void applyGreenScreen(boolean enabled) {
        if (isGreenScreenBgSelected()) {
            updateFeatureState(enabled);
        }
    }

    public static void applySmartInfoCard(boolean enabled) {
        if (isSmartInfoCardSelected()) {
            updateFeatureState(enabled);
        }
    }

    public static void applyAtmosphereSticker(boolean enabled) {
        if (isAtmosphereStickerSelected()) {
            updateFeatureState(enabled);
        }
    }

    // 上报实验功能状态，并在有实验参数时打点
    public static void updateFeatureState(boolean enabled) {
        // Without a live id there is nothing to attach the state to, so neither the request nor
        // the tracking event is sent.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }
        TBRequest liveRequest = new TBRequest();
        liveRequest.apiName = "mtop.taobao.dreamweb.anchor.live.updateFeature";
        liveRequest.apiVersion = "1.0";
        liveRequest.needLogin = true;
        liveRequest.responseClass = TBResponse.class;
        Map<String, String> liveRequestMap = new HashMap<>();
        liveRequestMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        liveRequestMap.put("name", "experimentTrack");
        // Sent as the text "true" or "false".
        liveRequestMap.put("value", enabled + "");
        liveRequest.paramMap = liveRequestMap;
        // Both callbacks are empty, so the outcome of the request changes no state and triggers no
        // tracking.
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, liveRequest, true);

        // Tracking depends only on experiment parameters being set. It runs as soon as sendRequest
        // returns, without waiting for the reply.
        if (experimentParams != null) {
            Map<String, String> track = new HashMap<>();
            track.put("experiment", JSON.toJSONString(experimentParams));
            if (enabled) {
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlABStreamActive", "", LiveDataManager.getInstance().getLiveId(), track);
            } else {
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlABStreamInactive", "", LiveDataManager.getInstance().getLiveId(), track);
            }
        }
    }

}
