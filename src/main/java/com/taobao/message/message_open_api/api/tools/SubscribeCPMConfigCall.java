/*
 * Subscribes to CPM config changes for one domain and pushes each changed config map to the
 * observer until unsubscribe is called. call resolves the manager with
 * ReadCPMConfigCall.getConfigMgrByType, using the same identifier fallback. It then registers a
 * listener and keeps both in instance fields. unsubscribe uses those fields to remove the
 * listener. The stream has no onComplete, so it stays open until unsubscribed.
 */
package com.taobao.message.message_open_api.api.tools;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigBiz;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;

import java.util.Map;

/**
 * Desc: Api to subscribe cpm config change
 *
 */
@Call(name = "toolAPI.config.subscribe")
public class SubscribeCPMConfigCall implements ISubscribeCall<Map<String, String>> {

    /**
     * These fields are set only by a successful call; until then, unsubscribe does nothing.
     */
    private ConfigBiz.EventListener eventListener;
    private ConfigMgr configMgr;

    @Override
    public void call(String api, JSONObject params, Map<String, Object> callContext, @NonNull final IObserver<Map<String, String>> observer) {
        if (params.containsKey("domain")) {
            String oriDomain = params.getString("domain");
            String identifier = params.getString("identifier");
            String serviceType = params.getString("serviceType");
            if (TextUtils.isEmpty(identifier)) {
                identifier = TaoIdentifierProvider.getIdentifier();
            }
            configMgr = ReadCPMConfigCall.getConfigMgrByType(serviceType, identifier);
            if (configMgr != null) {
                // Events for other domains are dropped; TextUtils.equals compares the event domain
                // with the requested one.
                eventListener = (domain, configMap) -> {
                    if (TextUtils.equals(domain, oriDomain)) {
                        observer.onNext(configMap);
                    }
                };
                configMgr.getConfigBiz().addEventListener(eventListener);
            } else {
                // Reached only when no ConfigMgr is found for the given service type.
                observer.onError(new CallException("configIds size 0 !!!"));
            }
        } else {
            observer.onError(new CallException("Param is invalid!!!"));
        }
    }

    @Override
    public void unsubscribe() {
        // Both fields are checked, so unsubscribing after a failed or missing call is harmless.
        if (eventListener != null && configMgr != null) {
            configMgr.getConfigBiz().removeEventListener(eventListener);
        }
    }
}
