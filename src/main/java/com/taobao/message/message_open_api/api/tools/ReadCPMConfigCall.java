/*
 * Reads CPM configuration entries for a domain and a list of config ids, and passes the resulting
 * map to the observer. It resolves a ConfigMgr through getConfigMgrByType using the "serviceType"
 * and identifier parameters. It then forwards the DataCallback events onData, onComplete and
 * onError to the observer one-to-one. getConfigMgrByType is public and static because
 * SubscribeCPMConfigCall uses it to pick the same manager. Missing parameters, an empty id list or
 * no manager end in an error instead of a fetch.
 */
package com.taobao.message.message_open_api.api.tools;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: Api to read cpm config
 *
 */
@Call(name = "toolAPI.configUtils.readCPMConfig")
public class ReadCPMConfigCall implements ICall<Map<String, BizConfigInfo>> {

    @Override
    public void call(String api, JSONObject params, Map<String, Object> context,
                     @NonNull final IObserver<Map<String, BizConfigInfo>> observer) {
        if (params.containsKey("domain") && params.containsKey("configIds")) {
            String domain = params.getString("domain");
            JSONArray oriConfigIds = params.getJSONArray("configIds");
            // An empty or absent identifier falls back to the app-wide identifier from
            // TaoIdentifierProvider.
            String identifier = params.getString("identifier");
            if (TextUtils.isEmpty(identifier)) {
                identifier = TaoIdentifierProvider.getIdentifier();
            }
            String fetchStrategyStr = params.getString("fetchStrategy");
            ConfigMgr configMgr = getConfigMgrByType(params.getString("serviceType"), identifier);
            // With no "fetchStrategy", the call reads local config only (FORCE_LOCAL). Otherwise
            // the name is upper-cased and matched to the enum, so "force_local" becomes
            // FORCE_LOCAL. A name with no matching constant makes valueOf throw
            // IllegalArgumentException.
            final FetchStrategy fetchStrategy;
            if (TextUtils.isEmpty(fetchStrategyStr)) {
                fetchStrategy = FetchStrategy.FORCE_LOCAL;
            } else {
                fetchStrategy = FetchStrategy.valueOf(fetchStrategyStr.toUpperCase());
            }
            JSONObject configContext = params.getJSONObject("context");
            // Each array element is converted with getString, so numeric ids such as 12 become
            // "12".
            List<String> configIds = new ArrayList<>();
            for (int j = 0; j < oriConfigIds.size(); j++) {
                configIds.add(oriConfigIds.getString(j));
            }
            if (configIds.size() > 0 && configMgr != null) {
                // The optional "context" object is passed on as its inner map, or as null when
                // absent.
                configMgr.getConfigBiz().getConfigs(domain, configIds, fetchStrategy, configContext == null ? null : configContext.getInnerMap(), new DataCallback<Map<String, BizConfigInfo>>() {
                    @Override
                    public void onData(Map<String, BizConfigInfo> bizConfigInfoMap) {
                        // A null result is replaced by an empty map, so the observer never
                        // receives null from onNext.
                        if (bizConfigInfoMap == null) {
                            bizConfigInfoMap = new HashMap<>(0);
                        }
                        observer.onNext(bizConfigInfoMap);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        // Only the error code becomes the exception message; errorMsg and data are
                        // not forwarded.
                        observer.onError(new CallException(errorCode));
                    }
                });
            } else {
                // Both an empty configIds array and a null manager end here.
                observer.onError(new CallException("configIds size 0 !!!"));
            }
        } else {
            observer.onError(new CallException("Param is invalid!!!"));
        }
    }

    /**
     * Picks the manager scope. "personal" gives the manager for that identifier, while "global",
     * null or any other value gives the global manager. The result is marked nullable, and callers
     * check it before use.
     */
    @Nullable
    public static ConfigMgr getConfigMgrByType(String serviceType, String identifier) {
        ConfigMgr configMgr;
        if ("global".equals(serviceType)) {
            configMgr = ConfigMgr.getGlobalConfigMgr();
        } else if ("personal".equals(serviceType)) {
            configMgr = ConfigMgr.getPersonalConfigMgr(identifier);
        } else {
            configMgr = ConfigMgr.getGlobalConfigMgr();
        }
        return configMgr;
    }
}
