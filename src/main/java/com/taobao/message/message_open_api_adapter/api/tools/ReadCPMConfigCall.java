/*
 * Reads a set of config entries for one domain from the SDK config manager and passes them to the
 * observer. The call checks that domain and configIds are present and fills in a default
 * identifier. It then picks a global or personal ConfigMgr, turns the fetchStrategy string into a
 * FetchStrategy and copies configIds into a string list before it calls getConfigs. Data,
 * completion and errors from the SDK callback go straight to the observer. getConfigMgrByType is
 * also used by SubscribeCPMConfigCall.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = ReadCPMConfigCall.API)
public class ReadCPMConfigCall implements ICall<Map<String, BizConfigInfo>> {
    static final String API = "toolAPI.configUtils.readCPMConfig";




    @Override
    public void call(String name, final JSONObject param, Map<String, Object> ext,
                     @NonNull final IObserver<Map<String, BizConfigInfo>> observer) {
        if (!param.containsKey("domain") || !param.containsKey("configIds")) {
            observer.onError(new CallException("Param is invalid!!!"));
            return;
        }
        String domain = param.getString("domain");
        JSONArray configIds = param.getJSONArray("configIds");
        String identifier = param.getString("identifier");
        // A missing or empty identifier falls back to TaoIdentifierProvider.getIdentifier().
        // getConfigMgrByType uses it only for the personal manager.
        identifier = TextUtils.isEmpty(identifier) ? TaoIdentifierProvider.getIdentifier() : identifier;
        String fetchStrategy = param.getString("fetchStrategy");
        ConfigMgr configMgr = getConfigMgrByType(param.getString("serviceType"), identifier);
        // A missing strategy defaults to FORCE_LOCAL. Otherwise the string is upper-cased before
        // Enum.valueOf, so "force_local" maps to FORCE_LOCAL, and a name with no matching constant
        // throws IllegalArgumentException.
        FetchStrategy strategy = TextUtils.isEmpty(fetchStrategy) ? FetchStrategy.FORCE_LOCAL : FetchStrategy
                .valueOf(fetchStrategy.toUpperCase());
        // "context" is optional. When it is absent, null is passed as the extra map in place of
        // the object's inner map.
        JSONObject objectExt=param.getJSONObject("context");
        List<String> keys = new ArrayList<>();
        // Each element is read with getString, so numeric ids become text: [12, "a"] gives the
        // keys "12" and "a".
        for (int i = 0; i < configIds.size(); i++) {
            keys.add(configIds.getString(i));
        }
        // An empty id list and a null manager both end in the same error below.
        if (keys.size() > 0 && configMgr != null) {
            configMgr.getConfigBiz().getConfigs(domain, keys, strategy, objectExt==null?null:objectExt.getInnerMap(), new DataCallback<Map<String, BizConfigInfo>>() {
                @Override
                public void onData(Map<String, BizConfigInfo> configs) {
                    // A null result is replaced by an empty map, so the observer never receives
                    // null from onData.
                    if (configs == null) {
                        configs = new HashMap<>(0);
                    }
                    observer.onNext(configs);
                }

                @Override
                public void onComplete() {
                    observer.onComplete();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object errorObject) {
                    // Only errorCode is carried into the CallException. errorMsg and errorObject
                    // are dropped.
                    observer.onError(new CallException(errorCode));
                }
            });

        } else {
            observer.onError(new CallException("configIds size 0 !!!"));
        }
    }

    @Nullable
    public static ConfigMgr getConfigMgrByType(String type, String identifier) {
        ConfigMgr configMgr = null;
        if ("global".equals(type)) {
            configMgr = ConfigMgr.getGlobalConfigMgr();
        } else if ("personal".equals(type)) {
            configMgr = ConfigMgr.getPersonalConfigMgr(identifier);
        } else {
            configMgr = ConfigMgr.getGlobalConfigMgr();
        }
        return configMgr;
    }
}
