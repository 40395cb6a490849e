package com.taobao.android.riverlogger;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a page asks of openRemote: the debug server's WebSocket URL ("server"), the target it
 * debugs ("target"), the names of the log modules to forward ("filter"; all when absent), whether
 * the server is trusted without a signed check ("trust") and whether it is kept for the next start
 * ("remember").
 */
public class RemoteConfig {
    private final String url;
    private final String target;
    private final String filter;
    private final boolean trusted;
    private final boolean remember;

    private RemoteConfig(JSONObject json) {
        url = json.optString("server");
        target = json.optString("target", null);
        filter = json.optString("filter", null);
        trusted = json.optBoolean("trust");
        remember = json.optBoolean("remember");
    }

    /** The config of the params; null when they are no JSON object or name no server. */
    public static RemoteConfig parse(String params) {
        try {
            RemoteConfig config = new RemoteConfig(new JSONObject(params));
            return TextUtils.isEmpty(config.url) ? null : config;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getUrl() {
        return url;
    }

    public String getTarget() {
        return target;
    }

    public String getFilter() {
        return filter;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public boolean isRemember() {
        return remember;
    }
}
