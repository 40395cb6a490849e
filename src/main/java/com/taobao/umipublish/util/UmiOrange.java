package com.taobao.umipublish.util;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The publishing kit's remote switches (config group "umi_publish"), each with its local default. */
public class UmiOrange {
    public static final String GROUP = "umi_publish";

    /** The weex page that lets a user pick goods. */
    public static String getSelectGoodsUrl() {
        return OrangeConfig.getInstance().getConfig(GROUP, "select_goods_url",
                "https://h5.m.taobao.com/umi/goods_select.html");
    }

    /**
     * The extension provider (the "tpb_extension_scene" of a publish page) that serves a biz
     * scene: config "extension_provider", a JSON object from scene to provider; "" when none.
     */
    public static String getExtensionProvider(String bizScene) {
        return getMapped("extension_provider", bizScene);
    }

    /**
     * The publish workflow URL of a workflow key (the biz scene, "_asyc" added for an async
     * merge): config "workflow_url", a JSON object from key to URL; "" when none.
     */
    public static String getWorkflowUrlByKey(String key) {
        return getMapped("workflow_url", key);
    }

    /** The TNode template of the publish page of a biz code: config "tnode_dsl", a JSON object from biz code to URL; "" when none. */
    public static String getTNodeDSL(String bizCode) {
        return getMapped("tnode_dsl", bizCode);
    }

    /** The server API that answers the publish page's render data: config "render_api"; "" when none. */
    public static String getRenderApi() {
        return OrangeConfig.getInstance().getConfig(GROUP, "render_api", "");
    }

    public static String getRenderApiVersion() {
        return OrangeConfig.getInstance().getConfig(GROUP, "render_api_version", "1.0");
    }

    private static String getMapped(String configKey, String key) {
        String json = OrangeConfig.getInstance().getConfig(GROUP, configKey, "");
        if (TextUtils.isEmpty(json) || key == null) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            UmiLog.e("UmiOrange", "bad config " + configKey + ": " + json);
            return "";
        }
    }
}
