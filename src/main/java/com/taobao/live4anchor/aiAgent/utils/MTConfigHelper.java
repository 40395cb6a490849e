package com.taobao.live4anchor.aiAgent.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the AI assistant's mt config when the main screen starts, as AiFunctionConfig fetches
 * its guide config: the cached copy is read first, a successful reply replaces it and is cached.
 */
public final class MTConfigHelper {

    /** The mt data id of this config; the tree doesn't hold it, so the server answers a failure. */
    static final String MT_ID = "";

    static final String CACHE_KEY = "ai_agent_mt_config";

    private static MTConfigData config;

    public static void fetchConfig() {
        try {
            config = JSON.parseObject(PreferenceUtils.getStringOrDefault(SystemUtils.sApplication, CACHE_KEY, null), MTConfigData.class);
        } catch (Exception e) {
            config = null;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.pelrerix.portal.mt.data.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("mtId", MT_ID);
        request.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    return;
                }
                String data = response.data.toJSONString();
                config = JSON.parseObject(data, MTConfigData.class);
                PreferenceUtils.putString(SystemUtils.sApplication, CACHE_KEY, data);
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    /** The welcome config of the chat scene, or null when the config has none. */
    public static MTConfigData.MTConfigDTO findWelcomeConfig(String sceneCode) {
        if (config == null || config.configList == null) {
            return null;
        }
        for (MTConfigData.MTConfigDTO dto : config.configList) {
            if (dto != null && TextUtils.equals(dto.sceneCode, sceneCode)) {
                return dto;
            }
        }
        return null;
    }
}
