/*
 * Writes key/value configuration entries for a domain through a ConfigMgr and relays the outcome
 * to the observer. The ConfigMgr is chosen by "serviceType" and an identifier, which falls back to
 * the default identifier when empty. Every config value is turned into a string before
 * ConfigMgr.getConfigBiz().updateConfigs is called, and that call's data, completion and error are
 * forwarded to the observer.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: write cpm configuration
 */
@Call(name = "toolAPI.configUtils.writeCPMConfig")
public class WriteCPMConfigCall implements ICall<Boolean> {

    @Override
    public void call(String action, JSONObject params, Map<String, Object> context, @NonNull IObserver<Boolean> observer) {
        // Only the presence of the keys is checked here.
        boolean isParamLegal = params.containsKey("domain") && params.containsKey("configs");
        if (!isParamLegal) {
            observer.onError(new CallException("Param is invalid!!!"));
            return;
        }
        String domain = params.getString("domain");
        JSONObject configsObj = params.getJSONObject("configs");
        Map<String, Object> configsMap = configsObj.getInnerMap();
        String identifier = params.getString("identifier");
        if (TextUtils.isEmpty(identifier)) {
            // An empty or missing identifier falls back to TaoIdentifierProvider's identifier.
            identifier = TaoIdentifierProvider.getIdentifier();
        }
        // The lookup is shared with ReadCPMConfigCall and can return null, which is checked below.
        ConfigMgr configMgr = ReadCPMConfigCall.getConfigMgrByType(params.getString("serviceType"), identifier);

        JSONObject contextObj = params.getJSONObject("context");
        Map<String, String> configIds = new HashMap<>();
        for (Map.Entry<String, Object> entry :
                configsMap.entrySet()) {
            // Values are stored as strings: 1 becomes "1", true becomes "true", and null becomes
            // "null".
            configIds.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // An empty configs object and a missing ConfigMgr report the same error.
        if (configIds.size() <= 0 || configMgr == null) {
            observer.onError(new CallException("configIds size 0 !!!"));
            return;
        }
        // The optional "context" object is passed as its inner map, or as null when it is absent.
        configMgr.getConfigBiz().updateConfigs(domain, configIds, contextObj == null ? null : contextObj.getInnerMap(), new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean data) {
                observer.onNext(data);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                // Only the error code reaches the observer. The error message and extra are
                // dropped.
                observer.onError(new CallException(errorCode));
            }
        });
    }
}
