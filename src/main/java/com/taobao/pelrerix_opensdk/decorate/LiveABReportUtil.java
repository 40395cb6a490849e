/*
 * Tracks the current AB experiment config and reports feature activation over the network and to
 * analytics. setABConfig stores the raw config and experiment and rebuilds a list of selectors.
 * reportGreen, reportSmart and reportAtmosphere each check that list for one fixed selector before
 * calling report. report sends an updateFeature request named experimentTrack with the active flag
 * for the current live id. If an experiment object is set, it then logs an active or inactive UT
 * event carrying that object as JSON. All state is static and shared by every caller.
 */
package com.taobao.pelrerix_opensdk.decorate;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LiveABReportUtil {

    public static String sabConfig;
    public static JSONObject mExperiment;

    /**
     * Selector strings taken from the second element of the config array; the list is rebuilt on
     * each setABConfig call and searched by the three gate methods.
     */
    private static List<String> mSelectors = new LinkedList<>();

    /**
     * 设置 AB 配置
     *
     * @param abConfig abConfig
     */
    public static void setABConfig(String abConfig, JSONObject experiment) {
        if (!TextUtils.isEmpty(abConfig)) {
            sabConfig = abConfig;
            mExperiment = experiment;
            // Example: a two-element array whose second element holds config
            // [{selector:"#greenScreenBG"}] leaves mSelectors as ["#greenScreenBG"], so
            // reportGreen reports and the other two gates do not.
            JSONArray configArray = JSON.parseArray(abConfig);
            // Cleared before parsing so that no selector from an earlier config survives.
            mSelectors.clear();
            // Only an array of exactly two elements is read; any other size leaves the list empty,
            // while sabConfig and mExperiment still take the new values.
            if (configArray != null && configArray.size() == 2) {
                JSONArray array = configArray.getJSONObject(1).getJSONArray("config");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject config = array.getJSONObject(i);
                        // Each selector is added as read, so duplicates are kept and an entry
                        // without a selector adds null.
                        mSelectors.add(config.getString("selector"));
                    }
                }
            }
        } else {
            // An empty or null config clears the selectors, which turns off all three gates, but
            // the experiment is still replaced and a direct report call can still log it.
            sabConfig = null;
            mExperiment = experiment;
            mSelectors.clear();
        }
    }

    /**
     * 判断是否有绿幕背景的 AB 实验
     */
    private static boolean isGreenABTest() {
        if (mSelectors.contains("#greenScreenBG")) {
            return true;
        }
        return false;
    }

    private static boolean isSmartCardABTest() {
        if (mSelectors.contains("#smartInfoCard")) {
            return true;
        }
        return false;
    }

    private static boolean isAtmosphereABTest() {
        if (mSelectors.contains("#atmosphereSticker")) {
            return true;
        }
        return false;
    }

    /**
     * 上报绿幕
     *
     * @param active active
     */
    public static void reportGreen(boolean active) {
        if (isGreenABTest()) {
            report(active);
        }
    }

    /**
     * 上报智能名片
     *
     * @param active active
     */
    public static void reportSmart(boolean active) {
        if (isSmartCardABTest()) {
            report(active);
        }
    }

    /**
     * 上报氛围贴纸
     *
     * @param active active
     */
    public static void reportAtmosphere(boolean active) {
        if (isAtmosphereABTest()) {
            report(active);
        }
    }


    /**
     * 上报 AB 实验信息
     *
     * @param active active
     */
    public static void report(boolean active) {
        // Without a live id, neither the request nor the analytics event is sent.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.live.updateFeature";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", LiveDataManager.getInstance().getLiveId());
        params.put("name", "experimentTrack");
        // The flag is sent as the string "true" or "false".
        params.put("value", "" + active);
        request.paramMap = params;
        NetworkRequest mNetworkRequest = new NetworkRequest();
        // Both callbacks are empty, so the request's outcome has no effect here.
        mNetworkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {

            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request, true);
        // The analytics event does not depend on the request's result and is skipped only when no
        // experiment has been set.
        if (mExperiment != null) {
            Map<String, String> properties = new HashMap<>();
            properties.put("experiment", JSON.toJSONString(mExperiment));
            if (active) {
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlABStreamActive", "", LiveDataManager.getInstance().getLiveId(), properties);
            } else {
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlABStreamInactive", "", LiveDataManager.getInstance().getLiveId(), properties);
            }
        }
    }
}
