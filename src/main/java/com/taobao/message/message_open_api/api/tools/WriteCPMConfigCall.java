/*
 * Writes a set of config values for one domain through a ConfigMgr, chosen by the "serviceType"
 * parameter and an account identifier, and reports the Boolean result to the observer. Required
 * params are "domain" and "configs". "identifier" falls back to the default provider, and
 * "context" is an optional map passed along unchanged. The ConfigMgr callbacks map one to one onto
 * onNext, onComplete and onError.
 */
package com.taobao.message.message_open_api.api.tools;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;

import java.util.HashMap;
import java.util.Map;

@Call(name = "toolAPI.configUtils.writeCPMConfig")
public class WriteCPMConfigCall implements ICall<Boolean> {
    @Override
    public void call(String api, JSONObject param, Map<String, Object> callContext, @NonNull final IObserver<Boolean> observer) {
        // param is dereferenced directly here, so it must be non-null; a missing key gives the
        // generic "Param is invalid" error.
        if (param.containsKey("domain") && param.containsKey("configs")) {
            String domain = param.getString("domain");
            // "configs" must hold a JSON object; getInnerMap exposes its entries as a plain map
            // for the copy below.
            JSONObject jsonObject = param.getJSONObject("configs");
            Map<String, Object> oriConfigIds = jsonObject.getInnerMap();
            String identifier = param.getString("identifier");
            // A missing or empty identifier falls back to TaoIdentifierProvider's default account.
            if (TextUtils.isEmpty(identifier)) {
                identifier = TaoIdentifierProvider.getIdentifier();
            }
            // The lookup may give null; that case is caught by the size/null check before any
            // write happens.
            ConfigMgr configMgr = ReadCPMConfigCall.getConfigMgrByType(param.getString("serviceType"), identifier);
            JSONObject jsonObject1 = param.getJSONObject("context");
            Map<String, String> configIds = new HashMap<>();
            // Every value is stringified because updateConfigs takes String values, e.g.
            // {"a":1,"b":true} becomes {"a":"1","b":"true"}, and a null value becomes the string
            // "null".
            for (Map.Entry<String, Object> cur : oriConfigIds.entrySet()) {
                configIds.put(cur.getKey(), String.valueOf(cur.getValue()));
            }
            // An empty configs object and a null manager both end in the same "configIds size 0"
            // error.
            if (configIds.size() > 0 && configMgr != null) {
                configMgr.getConfigBiz().updateConfigs(domain, configIds, jsonObject1 == null ? null : jsonObject1.getInnerMap(), new DataCallback<Boolean>() {
                    @Override
                    public void onData(Boolean data) {
                        observer.onNext(data);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object postData) {
                        // Only the error code reaches the observer; errorMessage and postData are
                        // dropped.
                        observer.onError(new CallException(errorCode));
                    }
                });
            } else {
                observer.onError(new CallException("configIds size 0 !!!"));
            }
        } else {
            observer.onError(new CallException("Param is invalid!!!"));
        }
    }
}
